package com.google.firebase.storage;

/**
 * Stand-in for Cloud Storage (the service can't be had here): the bucket is the local folder that
 * the system property "firebase.storage.dir" names, and an object is the file at its path under
 * that folder. Without the setting every transfer fails, as it would with no connection.
 */
public class FirebaseStorage {
    private static final FirebaseStorage instance = new FirebaseStorage();

    public static FirebaseStorage getInstance() {
        return instance;
    }

    public StorageReference getReference() {
        return new StorageReference("");
    }
}
