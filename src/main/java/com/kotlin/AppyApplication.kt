package com.kotlin

import android.app.Application

class AppyApplication : Application()
