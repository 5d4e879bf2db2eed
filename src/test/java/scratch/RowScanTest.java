package scratch;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.dallavan.hcn.pub.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class RowScanTest {
    @Test
    public void scan() throws Exception {
        final Activity a = Robolectric.buildActivity(android.support.v7.app.AppCompatActivity.class).create().get();
        a.setTheme(R.style.AppTheme);
        StringBuilder out = new StringBuilder();
        String only = System.getProperty("rows");
        for (Field f : R.layout.class.getFields()) {
            final String n = f.getName();
            if (only != null ? !only.contains("," + n + ",") : false) continue;
            final int id = f.getInt(null);
            int rv = -1, lv = -1;
            try {
                FrameLayout box = new FrameLayout(a);
                RecyclerView list = new RecyclerView(a);
                list.setLayoutManager(new LinearLayoutManager(a));
                list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
                    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup p, int t) {
                        return new RecyclerView.ViewHolder(LayoutInflater.from(p.getContext()).inflate(id, p, false)) {};
                    }
                    public void onBindViewHolder(RecyclerView.ViewHolder h, int i) {}
                    public int getItemCount() { return 3; }
                });
                box.addView(list, new FrameLayout.LayoutParams(-1, -1));
                box.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
                box.layout(0, 0, 1080, 1920);
                rv = list.getChildCount() > 0 ? list.getChildAt(0).getHeight() : -2;
            } catch (Throwable t) { rv = -9; }
            try {
                FrameLayout box = new FrameLayout(a);
                ListView list = new ListView(a);
                list.setAdapter(new BaseAdapter() {
                    public int getCount() { return 3; }
                    public Object getItem(int i) { return null; }
                    public long getItemId(int i) { return i; }
                    public View getView(int i, View c, ViewGroup p) { return LayoutInflater.from(p.getContext()).inflate(id, p, false); }
                });
                box.addView(list, new FrameLayout.LayoutParams(-1, -1));
                box.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
                box.layout(0, 0, 1080, 1920);
                lv = list.getChildCount() > 0 ? list.getChildAt(0).getHeight() : -2;
            } catch (Throwable t) { lv = -9; }
            out.append(n).append(' ').append(rv).append(' ').append(lv).append('\n');
        }
        FileWriter w = new FileWriter(new File("/tmp/rowscan.txt"));
        w.write(out.toString());
        w.close();
    }
}
