/*
 * A Robolectric test that parses a two-notice JSON reply with Gson, feeds its rows and total to
 * NoticeListAdapter, then creates and binds each view holder by hand. The unread, targeted first
 * notice must show both the unread mark and the see-more link. The read, untargeted second notice
 * hides the mark but keeps its space, and drops the link entirely. Position 2, view type 1, is the
 * footer.
 */
package quanedor.xinweitech.cn.chorus.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import quanedor.xinweitech.cn.chorus.R;
import quanedor.xinweitech.cn.chorus.model.response.NoticeListResponse;

@RunWith(RobolectricTestRunner.class)
public class NoticeListAdapterTest {

    @Test
    public void bindsNoticeRowsFromTheLayoutAndEndsWithAFooter() {
        // The second notice has no content field, so Gson leaves that field at its Java default.
        NoticeListResponse response = new Gson().fromJson("{\"code\":0,\"data\":{\"total_record\":2,"
                + "\"current_data\":[{\"title\":\"排练\",\"content\":\"周五\",\"is_read\":0,\"is_target\":1},"
                + "{\"title\":\"通知\",\"is_read\":1,\"is_target\":0}]}}", NoticeListResponse.class);
        NoticeListAdapter adapter = new NoticeListAdapter(RuntimeEnvironment.getApplication(), null);
        adapter.setData(response.data.current_data, response.data.total_record);
        // The bare FrameLayout only serves as the parent for inflation; the holders are never
        // attached to a RecyclerView.
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());

        // Two notices plus one footer row give 3.
        assertEquals(3, adapter.getItemCount());
        assertEquals(1, adapter.getItemViewType(2));
        RecyclerView.ViewHolder first = adapter.onCreateViewHolder(parent, adapter.getItemViewType(0));
        adapter.onBindViewHolder(first, 0);
        assertEquals("排练", ((TextView) first.itemView.findViewById(R.id.notice_item_title)).getText().toString());
        assertEquals(View.VISIBLE, first.itemView.findViewById(R.id.unread).getVisibility());
        assertEquals(View.VISIBLE, first.itemView.findViewById(R.id.seemore).getVisibility());

        // Type 0 is passed directly to get an ordinary notice row.
        RecyclerView.ViewHolder second = adapter.onCreateViewHolder(parent, 0);
        adapter.onBindViewHolder(second, 1);
        assertEquals(View.INVISIBLE, second.itemView.findViewById(R.id.unread).getVisibility());
        assertEquals(View.GONE, second.itemView.findViewById(R.id.seemore).getVisibility());

        // all loaded and fewer than 20 rows: the footer hides
        RecyclerView.ViewHolder footer = adapter.onCreateViewHolder(parent, 1);
        // The cast below needs the footer type to produce a FootHolderAdapter.
        assertTrue(footer instanceof FootHolderAdapter);
        adapter.onBindViewHolder(footer, 2);
        assertEquals(View.GONE, ((FootHolderAdapter) footer).itemView.getVisibility());
    }
}
