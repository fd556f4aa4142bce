package com.google.firebase.firestore;

/**
 * Stand-in for the Cloud Firestore handle (the service can't be had here). The code only keeps a
 * field of this type and calls nothing on it.
 */
public class FirebaseFirestore {
}
