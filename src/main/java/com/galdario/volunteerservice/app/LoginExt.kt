package com.galdario.volunteerservice.app

import android.content.Context
import com.galdario.volunteerservice.bean.UserProfile
import java.io.ObjectInputStream
import java.io.ObjectOutputStream

/** Keeps the logged-in UserProfile serialized in the app-private file named by the key. */
object LoginExt {
    fun isLogin(key: String) = App.instance.getFileStreamPath(key).exists()

    fun getUserInfo(key: String) = ObjectInputStream(App.instance.openFileInput(key)).use { it.readObject() as UserProfile }

    fun saveUserProfile(profile: UserProfile, key: String) =
        ObjectOutputStream(App.instance.openFileOutput(key, Context.MODE_PRIVATE)).use { it.writeObject(profile) }
}
