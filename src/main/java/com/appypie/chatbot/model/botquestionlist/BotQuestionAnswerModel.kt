/*
 * Holds the text of a drop-down answer, which may be null.
 */
package com.appypie.chatbot.model.botquestionlist

data class BotQuestionAnswerModel(val dropDownresponseText: String?)
