// Replaces the Melrerel push SDK and its server.
package com.melrerel;

public interface MelrerelObserver {

    void onRegistrationCompleted();

    void onRegistrationFailure();

    void onGeoRegistrationFailure();

    void onMessagesUpdateCompleted();
}
