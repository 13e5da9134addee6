/*
 * A pass-through activity with no layout: onCreate reads the link from the launching intent,
 * builds an intent for the screen that link names, starts it in a new cleared task and finishes at
 * once. Supported links are routed by the link type that DisplayUtils derives from them. A missing
 * or unsupported link opens the main activity with no extras.
 */
package com.welleto.urbanairship;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import app.util.DisplayUtils;
import deeplink.DeepLinkIntents;
import deeplink.DeepLinkUtils;

import com.welleto.smp.MainActivity;
import com.welleto.smp.store.ui.StoreSeeAllActivity;

/**
 * Opens the screen a push message's link points to (a genre, a chart, a track or album), or the home
 * screen when the link is not one the app supports.
 */
public class UADeeplinkNavigatorActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri link = getIntent() != null ? getIntent().getData() : null;
        Intent target;
        if (link != null && DeepLinkUtils.isSupportedLink(link.toString())) {
            int linkType = DisplayUtils.getLinkType(link);
            // 1021, 1027, 1028 and 1033 each get their own target; every other supported type goes
            // through the general deep-link builder.
            if (linkType == 1021) {
                target = DeepLinkIntents.buildGenreIntent(this, link);
            } else if (linkType == 1027) {
                target = StoreSeeAllActivity.createChartsIntent(this, DisplayUtils.parseGenre(link));
            } else if (linkType == 1028 || linkType == 1033) {
                // Both 1028 and 1033 open the main activity with the bottom tabs hidden and a
                // fixed title.
                target = new Intent(this, MainActivity.class);
                target.putExtra("hide_bottom_tabs", true);
                target.putExtra("title", "Genres");
            } else {
                target = DeepLinkIntents.buildDeepLinkIntent(this, link);
            }
            // Every supported-link intent carries the link itself and the deeplink flag, so the
            // target can tell how it was opened.
            target.setData(link);
            target.putExtra("is_opened_from_deeplink", true);
        } else {
            target = new Intent(this, MainActivity.class);
        }
        // Clearing the task removes the screens that were already open, so back from the target
        // returns neither to them nor to this activity, which finishes right after.
        target.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(target);
        finish();
    }
}
