package com.elvator.gamecenter.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.res.Resources;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import androidx.recyclerview.widget.RecyclerView;
import java.lang.reflect.Field;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The hand-written R (never regenerated) must name, for every resource the apk defines, that resource. */
@RunWith(RobolectricTestRunner.class)
public class RIdsTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private final Resources res = app.getResources();

    private int apkId(String type, String name) {
        return res.getIdentifier(name, type, app.getPackageName());
    }

    @Test
    public void handWrittenIdsMatchApk() throws Exception {
        int checked = 0;
        for (Class<?> type : R.class.getDeclaredClasses()) {
            String t = type.getSimpleName();
            if (t.equals("styleable")) continue;
            for (Field f : type.getDeclaredFields()) {
                if (f.getType() != int.class || apkId(t, f.getName()) == 0) continue;   // not defined by the apk
                int id = f.getInt(null);
                String where = t + "." + f.getName() + " = 0x" + Integer.toHexString(id);
                assertEquals(where, t, res.getResourceTypeName(id));
                assertEquals(where, f.getName(), res.getResourceEntryName(id));
                checked++;
            }
        }
        assertTrue("checked " + checked, checked >= 198);
        String[] attrs = {"back_icon", "bg_color", "right_icon", "right_text", "right_text_color", "title_color", "title_text"};
        int[] ids = new int[attrs.length];
        for (int i = 0; i < attrs.length; i++) ids[i] = apkId("attr", attrs[i]);
        assertArrayEquals(ids, R.styleable.StarTopBar);
    }

    @Test
    public void layoutsInflate() {
        Context themed = new ContextThemeWrapper(app, androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        LayoutInflater inflater = LayoutInflater.from(themed);
        assertNotNull(inflater.inflate(R.layout.star_act_account, null).findViewById(R.id.layout_email));
        assertNotNull(inflater.inflate(R.layout.star_dialog_email_login, null).findViewById(R.id.rb_sendVCode));
        // StarTopBar reads its styleable; SwitchRolesActivity sets no layout manager, the XML gives it
        View roles = inflater.inflate(R.layout.star_act_switch_roles, null);
        assertNotNull(((RecyclerView) roles.findViewById(R.id.recyclerView)).getLayoutManager());
    }
}
