package br.com.dranero.princess.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class Util {

    /**
     * Open the browser with argument site
     * @param ctx context used to start the browser
     * @param site URL
     */
    public static void openBrowser(Context ctx, String site) {
        Uri uri = Uri.parse(site);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // Throws ActivityNotFoundException when no installed app can handle the parsed URI.
        ctx.startActivity(intent);
    }
}
