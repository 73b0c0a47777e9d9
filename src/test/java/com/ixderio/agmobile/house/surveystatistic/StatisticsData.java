package com.ixderio.agmobile.house.surveystatistic;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.ixderio.agmobile.busi.common.login.LoginManager;
import com.ixderio.agmobile.house.HouseMainActivity;
import com.ixderio.agmobile.house.R;
import com.ixderio.agmobile.house.StartChain;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import stubserver.Records;
import stubserver.StubServer;

/**
 * The statistics tests' data and navigation: the records the backend counts, and the home menu's
 * items (after {@link StartChain#loginToHome}).
 */
public final class StatisticsData {

    private StatisticsData() {
    }

    /** Replaces the backend's survey records of the kinds with the given ones ("kind" names the kind). */
    public static void records(StubServer server, String[] kinds, String... records) {
        Records store = Records.of(server.store());
        for (String kind : kinds) {
            for (JsonObject r : store.list(kind)) {
                store.remove(kind, Records.string(r, "bh"));
            }
        }
        for (String json : records) {
            JsonObject r = JsonParser.parseString(json).getAsJsonObject();
            store.save(r.remove("kind").getAsString(), r);
        }
    }

    /**
     * Saves a self-built house investigation record as the signed-in user at the backend, as the
     * investigation form sends one ("coor" its outline); gives the reply's content.
     */
    public static JsonObject saveInvestigation(StubServer server, String... fields) throws Exception {
        FormBody.Builder form = new FormBody.Builder()
                .add("coor", "113.35,23.13;113.3505,23.13;113.3505,23.1305;113.35,23.1305;113.35,23.13");
        for (int i = 0; i < fields.length; i += 2) {
            form.add(fields[i], fields[i + 1]);
        }
        Request request = new Request.Builder()
                .url(server.baseUrl() + "risk-census/yhpc/saveOrUpdate")
                .header("Authorization", LoginManager.getInstance().getCurrentUser().getAuthentication().generateHeader())
                .post(form.build())
                .build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return JsonParser.parseString(response.body().string()).getAsJsonObject().getAsJsonObject("content");
        }
    }

    /** Taps the home menu's item of that name (on the census tab when the home has two tabs). */
    public static void openMenu(HouseMainActivity home, String name) {
        View item = StartChain.menuItem(home, name);
        if (item == null) {
            home.findViewById(R.id.rl_fp_btn).performClick();
            StartChain.pump(() -> true);
            item = StartChain.menuItem(home, name);
        }
        if (item == null) {
            throw new AssertionError(name + " is not in the home menu");
        }
        item.performClick();
    }

    public static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }
}
