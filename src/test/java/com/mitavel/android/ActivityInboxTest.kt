/*
 * Drives the main screen's Activity and Inbox tabs and the chat screen against seeded data through
 * helpers inherited from ChatScreensTest. Expectations are compared with the JSON that api()
 * returns for the same user, so counts and texts follow the seed rather than constants. One test
 * binds ActivityListAdapter directly and changes the JVM-wide default time zone, restoring it in a
 * finally block.
 */
package com.mitavel.android

import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.mitavel.android.model.ActivitiesModel
import com.mitavel.android.ui.activity.SingleDiscussionActivity
import com.mitavel.android.ui.adapter.ActivityListAdapter
import com.mitavel.android.ui.fragment.ActivityFragment
import com.mitavel.android.ui.fragment.CampaignFragment
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import java.util.TimeZone

class ActivityInboxTest : ChatScreensTest() {

    // ------------------------------------------------------------------ activity

    @Test fun activityListsItemsAndOpenOpensTheirChat() {
        val main = main()
        until("the feed") { main.shown(R.id.container) is CampaignFragment }
        main.findViewById<View>(R.id.tvActivity).performClick()
        // Any item count above zero ends the wait; the exact count is asserted afterwards.
        until("the activities") { (main.shown(R.id.container) as? ActivityFragment)?.view?.findViewById<RecyclerView>(R.id.rvActivity)?.adapter?.itemCount ?: 0 > 0 }
        val rv = main.findViewById<RecyclerView>(R.id.rvActivity)
        val seeded = JSONArray(api("Profile/1/Activity", token))
        // Position 0 is a header row, so a seeded list of n activities gives n + 1 adapter items,
        // and the items start at position 1.
        assertEquals(seeded.length() + 1, rv.adapter!!.itemCount)
        // newest first: approved draft (type 4), joined, completed (type 5), invitation
        val approved = texts(row(rv, 1))
        // containsAll lets the row show other texts too, and the order of the seeded items decides
        // which row is which.
        assertTrue(approved.toString(), approved.containsAll(listOf("Aurora Skin Brand Manager", "Your draft for Summer Glow was approved", "20 hours ago", "Open")))
        val completed = texts(row(rv, 3))
        assertTrue(completed.toString(), completed.containsAll(listOf(" +$120!", "$240.0", "Tweet the Launch", "20 days ago")))
        // the header row shows the first item's day; a later item on another day shows its own
        assertEquals(View.VISIBLE, row(rv, 0).findViewById<View>(R.id.tvDateManger1).visibility)
        // For these checks to hold, rows 0 and 1 must share a day in the seed and row 2 must fall
        // on another.
        assertEquals(View.GONE, row(rv, 1).findViewById<View>(R.id.tvDateManger).visibility)
        assertEquals(View.VISIBLE, row(rv, 2).findViewById<View>(R.id.tvDateManger).visibility)

        row(rv, 1).findViewById<View>(R.id.msg_btnOpen).performClick()
        val chat = follow<SingleDiscussionActivity>(main).loaded()
        // 11 is the campaign entry of the approved Summer Glow draft, handed over as an Intent
        // extra; 0 would mean the extra was missing.
        assertEquals(11, chat.intent.getIntExtra("userNetworkCampaignID", 0))
        assertEquals("Summer Glow", chat.findViewById<TextView>(R.id.tvCampaignName).text.toString())
    }

    @Test fun activityHeaderBindsWithoutItemsAndDaysFollowTheLocalDate() {
        val none = object : ActivityListAdapter.MyClickListner {
            override fun onItemClick(view: View, position: Int) {}
            override fun onOpenClick(view: View, position: Int) {}
        }
        // Creates a holder of the type the adapter reports for that position and binds it, so
        // position 0 goes through the header path.
        fun bound(items: List<ActivitiesModel>, position: Int) = ActivityListAdapter(app, items, none).run {
            onCreateViewHolder(FrameLayout(app), getItemViewType(position)).also { onBindViewHolder(it, position) }.itemView
        }
        // Binding the header of an empty list must not throw, and no assertion is needed beyond
        // that.
        bound(emptyList(), 0)
        val zone = TimeZone.getDefault()
        // The default zone is global to the JVM, so the old one is saved first and put back in
        // finally.
        TimeZone.setDefault(TimeZone.getTimeZone("Pacific/Auckland"))
        try {
            // 20:00 and 02:00 UTC on two days are 09:00 and 15:00 of one day in Auckland
            val second = bound(listOf(ActivitiesModel("2026-01-05T20:00:00", type = 1), ActivitiesModel("2026-01-06T02:00:00", type = 1)), 2)
            // The date text reads month, day, year with dots, so 6 January 2026 shows as
            // "01.06.2026".
            assertEquals("01.06.2026", second.findViewById<TextView>(R.id.tvDateManger).text.toString())
            // Position 2 is the second item; its local day matches the item before, so its day
            // group is hidden.
            assertEquals(View.GONE, second.findViewById<View>(R.id.groupDateManager).visibility)
        } finally {
            TimeZone.setDefault(zone)
        }
    }

    @Test fun noActivitiesShowsTheEmptyViewWhoseButtonGoesToTheFeed() {
        val main = main("newbie@example.com", "welcome1")
        main.findViewById<View>(R.id.tvActivity).performClick()
        until("the empty view") { main.findViewById<View>(R.id.emptyView)?.visibility == View.VISIBLE }
        main.findViewById<View>(R.id.btnGoToCampaign).performClick()
        until("the feed") { main.shown(R.id.container) is CampaignFragment }
    }

    // ------------------------------------------------------------------ inbox

    @Test fun inboxListsChatsWithTheBadgeAndReloadsOnPull() {
        val main = main()
        // openInbox returns the inbox list, which is reused after the later pulls.
        val rv = main.openInbox()
        val first = texts(row(rv, 0))
        // An unread chat has four texts, the last being its unread count; the read chat below has
        // three.
        assertEquals(listOf("Summer Glow", "re: Reminder: use #SummerGlow and tag @auroraskin in the caption.", "2 hours ago", "2"), first)
        assertEquals(listOf("Tweet the Launch", "re: Thanks for a great launch! Your payment is on its way.", "20 days ago"), texts(row(rv, 1)))
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.tvBadgeCounter).visibility)
        assertEquals("2", main.findViewById<TextView>(R.id.tvBadgeCounter).text.toString())

        // a message of the user's own to the other campaign moves that chat up on the next pull
        send(13, "Message=See%20you")
        // send posts form-encoded text for campaign entry 13, where "See%20you" is "See you"; the
        // list changes only after pullInbox.
        main.pullInbox()
        until("the reloaded inbox") { texts(row(rv, 0)).firstOrNull() == "Tweet the Launch" }
        assertEquals(listOf("Tweet the Launch", "See you", "just now"), texts(row(rv, 0)))
    }

    // ------------------------------------------------------------------ chat read from the inbox

    @Test fun inboxTapShowsTheChatAndMarksItRead() {
        val main = main()
        val rv = main.openInbox()
        row(rv, 0).performClick()
        val chat = follow<SingleDiscussionActivity>(main).loaded()
        // drop(1) skips the first text in the app bar, keeping the campaign name, the person and
        // the progress.
        assertEquals(listOf("Summer Glow", "Lena Ortiz", "Posts: 0/1 Stories: 0/2"),
                texts(chat.findViewById(R.id.my_appbar_container)).drop(1))
        val seeded = chatJson(11)
        // One adapter item per seeded message; unlike the activity list, there is no header row
        // here.
        assertEquals(seeded.length(), chat.messages.adapter!!.itemCount)
        // the other side's message left, the user's own right, the day shown above the first
        val theirs = row(chat.messages, 0)
        assertEquals(View.VISIBLE, theirs.findViewById<View>(R.id.cvOpponentMessage).visibility)
        assertEquals(View.GONE, theirs.findViewById<View>(R.id.clMyMessage).visibility)
        assertEquals(View.VISIBLE, theirs.findViewById<View>(R.id.tvChatDate).visibility)
        val mine = row(chat.messages, 1)
        assertEquals(View.GONE, mine.findViewById<View>(R.id.cvOpponentMessage).visibility)
        assertEquals("Thanks! Can't wait to try it.", mine.findViewById<TextView>(R.id.tvMyMessageText).text.toString())
        // The first ten characters of insertDate are the date part, so this expectation follows
        // whatever days the seed holds.
        val sameDay = seeded.getJSONObject(0).getString("insertDate").take(10) == seeded.getJSONObject(1).getString("insertDate").take(10)
        assertEquals(if (sameDay) View.GONE else View.VISIBLE, mine.findViewById<View>(R.id.tvChatDate).visibility)
        // the approved draft with its number and status, the approval with its mark
        val draft = texts(row(chat.messages, 2))
        assertTrue(draft.toString(), draft.containsAll(listOf("Post number: 1", "Post - Draft for post 1", "Approved")))
        assertEquals(View.VISIBLE, row(chat.messages, 3).findViewById<View>(R.id.ic_mark).visibility)

        // Reading is confirmed on the server, where the inbox total of new messages drops to 0.
        until("the chat to be marked read") { JSONObject(api("Chat/1/InBoxChatList", token)).getInt("totalNewMessages") == 0 }
        chat.finish()
        main.pullInbox()
        // Three texts means the unread count text has gone from the first row.
        until("the inbox without unread messages") { texts(row(rv, 0)).size == 3 }
        assertEquals(View.GONE, main.findViewById<View>(R.id.tvBadgeCounter).visibility)
    }
}
