package com.data.bean

/** EventBus message the login screen subscribes to. */
class MessageEvent
