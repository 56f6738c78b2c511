/*
 * Declares an empty manager class with no state or behavior.
 */
package com.galvano.kaolakids.android.bridge.manager;

public class UserLoginManager {
}
