// Stand-in for the native 3D map engine's Java API (not available here): a navigation handed to
// navigation listeners (no member is used).
package com.renlevex.libVisioMove;

public class VgINavigationConstRefPtr {
    VgINavigationConstRefPtr() {
    }
}
