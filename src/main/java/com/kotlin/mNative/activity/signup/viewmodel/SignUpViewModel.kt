package com.kotlin.mNative.activity.signup.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.snappy.core.database.dao.CoreUserInfoDao
import com.snappy.core.database.entitiy.core.CoreUserInfo
import java.util.concurrent.Executors
import unnamed.BackgroundTaskRunnable

/** Signs a user up: keeps them in the app's database; saveRecordData turns true once they are kept. */
class SignUpViewModel(val userInfoDao: CoreUserInfoDao) : ViewModel() {
    val saveRecordData = MutableLiveData<Boolean>()

    fun signUp(user: CoreUserInfo) = executor.execute(BackgroundTaskRunnable(3, this, user, saveRecordData))

    private companion object {
        val executor = Executors.newSingleThreadExecutor()
    }
}
