/* Stand-in for Google Play Games' GamesClient (see Games). */
package com.google.android.gms.games;

import android.view.View;

public class GamesClient {
    private View viewForPopups;

    public void setViewForPopups(View view) {
        viewForPopups = view;
    }
}
