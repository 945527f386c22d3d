// Replaces the Melrerel push SDK and its server.
package com.melrerel.asyncs.optout;

import com.melrerel.Melrerel;

public interface OptOutCallback {

    void GetOptOutResult(Melrerel.OptOutValues name, Boolean result);
}
