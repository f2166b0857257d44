/*
 * Checks both tabs of the friend list screen. Three friends and one group are set up on the IM
 * server. The friend tab must sort the friends, filter them by a typed search and open a user
 * page. The group tab must list the group with its member count and open its chat. The first wait
 * makes sure the local IM store holds all three friends and the group before the activity is
 * built, so its first load has them.
 */
package com.ralrelio.zhizhi.main.friend;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ralrelio.zhizhi.Host;
import com.ralrelio.zhizhi.R;
import com.ralrelio.zhizhi.im.ImManager;
import com.ralrelio.zhizhi.main.chat.ChatActivity;
import com.ralrelio.zhizhi.main.user.UserActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import standin.http.HttpStandIn;
import standin.im.ImStandIn;

@RunWith(RobolectricTestRunner.class)
public class FriendListActivityTest {

    /** The texts of the list's rows, first text view of each, in order. */
    private static List<String> names(RecyclerView list) {
        // Rows whose first text view is empty are left out, and only attached children are read,
        // so rows outside the laid-out area are absent.
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = firstText(list.getChildAt(i));
            if (text != null && text.getText().length() > 0) {
                names.add(text.getText().toString());
            }
        }
        return names;
    }

    /**
     * Depth-first, this returns the first text view in layout order; the assertions treat it as
     * the row's name.
     */
    private static TextView firstText(View view) {
        if (view instanceof TextView) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView text = firstText(((ViewGroup) view).getChildAt(i));
                if (text != null) {
                    return text;
                }
            }
        }
        return null;
    }

    @Test
    public void friendsAndGroupsAreListedAndOpen() {
        HttpStandIn http = Host.start();
        long zed = http.addUser("13900000052", "secret", "Zed").uid;
        long bob = http.addUser("13900000053", "secret", "Bob").uid;
        // This name starts with a digit, and the sort check below expects it after the names that
        // start with a letter.
        long other = http.addUser("13900000054", "secret", "7up").uid;
        long amy = Host.login("13900000051", "Amy");
        ImStandIn im = ImStandIn.start();
        im.befriend(amy, zed);
        im.befriend(amy, bob);
        im.befriend(amy, other);
        // The group has three members, the creator plus the two invited, which the group tab shows
        // as (3).
        String group = im.createGroup(amy, "Club", bob, zed);
        JsonObject hello = new JsonObject();
        hello.addProperty("content", "hello");
        im.send(bob, 2, group, "text", hello);
        // Waits for the friend count of 3 and for the group's members, so both tabs have their
        // data when the screen opens.
        Host.await(() -> ImManager.getInstance().getFriendCount() == 3 && ImManager.getInstance().getDiscussionWithMembers(group) != null);

        // as home's user page opens it
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FriendListActivity.class).putExtra("extraShowAddFriendBtn", true);
        FriendListActivity activity = Robolectric.buildActivity(FriendListActivity.class, intent).setup().get();
        RecyclerView friends = activity.findViewById(R.id.rv_friend_list);
        Host.await(() -> names(friends).size() >= 3);
        // The expected order is Bob, Zed, then 7up: the letter-initial names alphabetically and
        // the digit-initial name last; only the first three rows are compared, since the list may
        // show more after them.
        assertEquals("[Bob, Zed, 7up]", names(friends).subList(0, 3).toString());

        // a search keeps the matches only
        EditText search = ((View) friends.getParent()).findViewById(R.id.et_search_create_group);
        // A lowercase query must match Zed, so the filter ignores case, while Bob and 7up drop
        // out.
        search.setText("ze");
        Host.await(() -> names(friends).size() == 1);
        assertEquals("Zed", names(friends).get(0));

        // a friend opens the user page
        friends.getChildAt(0).performClick();
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(UserActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(zed, page.getLongExtra("UserId", 0));

        // the group page lists the group, which opens its chat
        activity.findViewById(R.id.tv_group).performClick();
        RecyclerView groups = activity.findViewById(R.id.rv_group);
        // The group list counts as ready only once its tab is visible and a row is bound.
        Host.await(() -> groups.isShown() && names(groups).size() >= 1);
        assertEquals("Club(3)", names(groups).get(0));
        groups.getChildAt(0).performClick();
        Intent chat = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        // convType 2 marks a group conversation, and targetId must be the id returned by
        // createGroup.
        assertEquals(2, chat.getIntExtra("convType", -1));
        assertEquals(group, chat.getStringExtra("targetId"));
    }
}
