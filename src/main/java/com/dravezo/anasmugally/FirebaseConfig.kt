/*
 * Builds one FirebaseConfig on the first getInstance call and returns that same object on later
 * calls; it holds the default Realtime Database and Firestore instances, fetched once when it is
 * built.
 */
package com.dravezo.anasmugally

import android.content.Context

import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.firestore.FirebaseFirestore

/**
 * The ads library's way to Firebase: one shared instance for the whole process.
 */
class FirebaseConfig private constructor() {
    val firebaseDatabase: FirebaseDatabase = FirebaseDatabase.getInstance()
    val firebaseFirestore: FirebaseFirestore = FirebaseFirestore.getInstance()

    companion object {
        private var instance: FirebaseConfig? = null

        @JvmStatic
        fun getInstance(context: Context): FirebaseConfig {
            if (instance == null) instance = FirebaseConfig()
            return instance!!
        }
    }
}
