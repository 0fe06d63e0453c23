package com.alrovio.android.valvavan

/**
 * First screen after the splash for a user with no session or an unfinished profile: the login
 * screen, opened before MainActivity exists.
 */
class WelcomeActivity : LoginAty()
