/* Stand-in for libCommon, the library com.zendevo.apppush.PushService loads before libAppPush: the push client in AppPush.c needs nothing from it, so it is empty. */
