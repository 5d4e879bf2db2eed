/*
 * Loads three sets of reference growth-curve tables from app asset text files into memory once,
 * and serves them as chart data. Each set has two groups, chosen by the second comma field of each
 * line. For each group there is a map from curve key to a list of chart entries, plus a list of
 * x-axis labels. An init method fills a set on first use by reading its asset line by line and
 * passing each line to a matching set-value method. Every getter calls that init first, so callers
 * reach loaded data through the getters on the one shared instance.
 */
package com.dallavan.hcn.pub.cache;

import com.app.tanklib.AppContext;
import com.github.mikephil.charting.data.Entry;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 生长曲线 数据内存缓存类
 */
public class GrowCache {
    /**
     * Curve maps for the two groups of the who_wfa.txt asset; each holds seven lists keyed SD3neg
     * through SD3, filled from fields 2 to 8 of a line in that order.
     */
    public HashMap<String, ArrayList<Entry>> wfa1, wfa2;
    /**
     * X-axis labels for each group: the raw first field of each line, in file order.
     */
    public ArrayList<String> wfaX1, wfaX2;

    public HashMap<String, ArrayList<Entry>> hfa1, hfa2;
    public ArrayList<String> hfaX1, hfaX2;

    /**
     * Curve maps for the who_wfh.txt asset; unlike the other two sets, their points are placed by
     * row order, not by the parsed first field.
     */
    public HashMap<String, ArrayList<Entry>> wfh1, wfh2;
    public ArrayList<String> wfhX1, wfhX2;

    /**
     * Shared instance; being public, it can also be read or replaced directly without going
     * through getInstanse.
     */
    public static GrowCache instanse;

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static GrowCache getInstanse() {
        if (instanse == null)
            instanse = new GrowCache();
        return instanse;
    }

    public void initWfa() {
        // The load runs only while wfa1 is missing or empty. The seven keys are put before
        // reading, so the size is 7 from then on, and the file is not read again even if opening
        // or reading it failed and the lists stayed empty.
        if (wfa1 == null || wfa1.size() == 0) {
            wfa1 = new HashMap<>();
            wfa2 = new HashMap<>();
            wfa1.put("SD3neg", new ArrayList<Entry>());
            wfa1.put("SD2neg", new ArrayList<Entry>());
            wfa1.put("SD1neg", new ArrayList<Entry>());
            wfa1.put("SD0", new ArrayList<Entry>());
            wfa1.put("SD1", new ArrayList<Entry>());
            wfa1.put("SD2", new ArrayList<Entry>());
            wfa1.put("SD3", new ArrayList<Entry>());
            wfa2.put("SD3neg", new ArrayList<Entry>());
            wfa2.put("SD2neg", new ArrayList<Entry>());
            wfa2.put("SD1neg", new ArrayList<Entry>());
            wfa2.put("SD0", new ArrayList<Entry>());
            wfa2.put("SD1", new ArrayList<Entry>());
            wfa2.put("SD2", new ArrayList<Entry>());
            wfa2.put("SD3", new ArrayList<Entry>());

            // The label lists are recreated in the same pass as the maps, so labels and curve
            // points for a group always come from the same read.
            wfaX1 = new ArrayList<>();
            wfaX2 = new ArrayList<>();

            // Kept outside the try so the finally block can close whatever was opened.
            InputStreamReader stream = null;
            BufferedReader bufReader = null;
            try {
                // If opening the asset throws an IOException, stream stays null and the finally
                // block closes nothing.
                stream = new InputStreamReader(AppContext.getContext().getAssets().open("who_wfa.txt"));
                bufReader = new BufferedReader(stream);
                String line = null;
                // 每次读取一行，如果读取的行不是null，就执行循环体
                while ((line = bufReader.readLine()) != null) {
                    // Expected layout: field 0 is the x value, field 1 the group ("1" or "2"), and
                    // fields 2 to 8 are the seven curve values. Lines with any other group value
                    // are skipped. A line with too few fields or a non-number throws an unchecked
                    // exception that the IOException catch does not take.
                    String[] arrs = line.split(",");
                    if ("1".equals(arrs[1])) {
                        wfaX1.add((arrs[0]));//填充X轴标签
                        // The x position of each point is the integer parsed from field 0. A line
                        // "3,1,..." adds points at x 3 and appends the label "3" to wfaX1;
                        // position and label index agree only if group 1's field-0 values run 0,
                        // 1, 2 and so on in file order.
                        setWFAYValue(1, Integer.valueOf(arrs[0]), arrs);//从X实际值上加曲线点
                    } else if ("2".equals(arrs[1])) {
                        wfaX2.add((arrs[0]));//填充X轴标签
                        setWFAYValue(2, Integer.valueOf(arrs[0]), arrs);//从X实际值上加曲线点
                    }
                }
            } catch (IOException e) {
                // Read errors are only printed; lines read before the error stay in the lists.
                e.printStackTrace();
            } finally {
                // The reader is closed before the stream it wraps; a non-null reader implies a
                // non-null stream, since it is built from it.
                if (stream != null) {
                    if (bufReader != null)
                        try {
                            bufReader.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    try {
                        stream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

            }
        }
    }

    /**
     * Appends one point to each of the seven lists of the chosen group, taking values from fields
     * 2 to 8 in order; any group other than 1 goes to wfa2. The maps must already exist from
     * initWfa, or get returns null.
     */
    public void setWFAYValue(int group, int index, String[] arrs) {
        if (1 == group) {
            wfa1.get("SD3neg").add(new Entry(Float.valueOf(arrs[2]), index));
            wfa1.get("SD2neg").add(new Entry(Float.valueOf(arrs[3]), index));
            wfa1.get("SD1neg").add(new Entry(Float.valueOf(arrs[4]), index));
            wfa1.get("SD0").add(new Entry(Float.valueOf(arrs[5]), index));
            wfa1.get("SD1").add(new Entry(Float.valueOf(arrs[6]), index));
            wfa1.get("SD2").add(new Entry(Float.valueOf(arrs[7]), index));
            wfa1.get("SD3").add(new Entry(Float.valueOf(arrs[8]), index));
        } else {
            wfa2.get("SD3neg").add(new Entry(Float.valueOf(arrs[2]), index));
            wfa2.get("SD2neg").add(new Entry(Float.valueOf(arrs[3]), index));
            wfa2.get("SD1neg").add(new Entry(Float.valueOf(arrs[4]), index));
            wfa2.get("SD0").add(new Entry(Float.valueOf(arrs[5]), index));
            wfa2.get("SD1").add(new Entry(Float.valueOf(arrs[6]), index));
            wfa2.get("SD2").add(new Entry(Float.valueOf(arrs[7]), index));
            wfa2.get("SD3").add(new Entry(Float.valueOf(arrs[8]), index));
        }
    }

    /**
     * Same load as initWfa, but for who_hfa.txt into hfa1, hfa2 and their label lists, again with
     * x positions parsed from field 0.
     */
    public void initHfa() {
        if (hfa1 == null || hfa1.size() == 0) {
            hfa1 = new HashMap<>();
            hfa2 = new HashMap<>();
            hfa1.put("SD3neg", new ArrayList<Entry>());
            hfa1.put("SD2neg", new ArrayList<Entry>());
            hfa1.put("SD1neg", new ArrayList<Entry>());
            hfa1.put("SD0", new ArrayList<Entry>());
            hfa1.put("SD1", new ArrayList<Entry>());
            hfa1.put("SD2", new ArrayList<Entry>());
            hfa1.put("SD3", new ArrayList<Entry>());
            hfa2.put("SD3neg", new ArrayList<Entry>());
            hfa2.put("SD2neg", new ArrayList<Entry>());
            hfa2.put("SD1neg", new ArrayList<Entry>());
            hfa2.put("SD0", new ArrayList<Entry>());
            hfa2.put("SD1", new ArrayList<Entry>());
            hfa2.put("SD2", new ArrayList<Entry>());
            hfa2.put("SD3", new ArrayList<Entry>());

            hfaX1 = new ArrayList<>();
            hfaX2 = new ArrayList<>();

            InputStreamReader stream = null;
            BufferedReader bufReader = null;
            try {
                stream = new InputStreamReader(AppContext.getContext().getAssets().open("who_hfa.txt"));
                bufReader = new BufferedReader(stream);
                String line = null;
                // 每次读取一行，如果读取的行不是null，就执行循环体
                while ((line = bufReader.readLine()) != null) {
                    String[] arrs = line.split(",");
                    if ("1".equals(arrs[1])) {
                        hfaX1.add((arrs[0]));//填充X轴标签
                        setHFAYValue(1, Integer.valueOf(arrs[0]), arrs);//从X实际值上加曲线点
                    } else if ("2".equals(arrs[1])) {
                        hfaX2.add((arrs[0]));//填充X轴标签
                        setHFAYValue(2, Integer.valueOf(arrs[0]), arrs);//从X实际值上加曲线点
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // Same close order as in initWfa: the reader first, then the stream.
                if (stream != null) {
                    if (bufReader != null)
                        try {
                            bufReader.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    try {
                        stream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

            }
        }
    }

    /**
     * Same per-line split as setWFAYValue, writing into hfa1 or, for any group other than 1, hfa2.
     */
    public void setHFAYValue(int group, int index, String[] arrs) {
        if (1 == group) {
            hfa1.get("SD3neg").add(new Entry(Float.valueOf(arrs[2]), index));
            hfa1.get("SD2neg").add(new Entry(Float.valueOf(arrs[3]), index));
            hfa1.get("SD1neg").add(new Entry(Float.valueOf(arrs[4]), index));
            hfa1.get("SD0").add(new Entry(Float.valueOf(arrs[5]), index));
            hfa1.get("SD1").add(new Entry(Float.valueOf(arrs[6]), index));
            hfa1.get("SD2").add(new Entry(Float.valueOf(arrs[7]), index));
            hfa1.get("SD3").add(new Entry(Float.valueOf(arrs[8]), index));
        } else {
            hfa2.get("SD3neg").add(new Entry(Float.valueOf(arrs[2]), index));
            hfa2.get("SD2neg").add(new Entry(Float.valueOf(arrs[3]), index));
            hfa2.get("SD1neg").add(new Entry(Float.valueOf(arrs[4]), index));
            hfa2.get("SD0").add(new Entry(Float.valueOf(arrs[5]), index));
            hfa2.get("SD1").add(new Entry(Float.valueOf(arrs[6]), index));
            hfa2.get("SD2").add(new Entry(Float.valueOf(arrs[7]), index));
            hfa2.get("SD3").add(new Entry(Float.valueOf(arrs[8]), index));
        }
    }

    /**
     * Same load pattern for who_wfh.txt, except that x positions come from per-group row counters
     * instead of field 0.
     */
    public void initWfh() {
        if (wfh1 == null || wfh1.size() == 0) {
            wfh1 = new HashMap<>();
            wfh2 = new HashMap<>();
            wfh1.put("SD3neg", new ArrayList<Entry>());
            wfh1.put("SD2neg", new ArrayList<Entry>());
            wfh1.put("SD1neg", new ArrayList<Entry>());
            wfh1.put("SD0", new ArrayList<Entry>());
            wfh1.put("SD1", new ArrayList<Entry>());
            wfh1.put("SD2", new ArrayList<Entry>());
            wfh1.put("SD3", new ArrayList<Entry>());
            wfh2.put("SD3neg", new ArrayList<Entry>());
            wfh2.put("SD2neg", new ArrayList<Entry>());
            wfh2.put("SD1neg", new ArrayList<Entry>());
            wfh2.put("SD0", new ArrayList<Entry>());
            wfh2.put("SD1", new ArrayList<Entry>());
            wfh2.put("SD2", new ArrayList<Entry>());
            wfh2.put("SD3", new ArrayList<Entry>());

            wfhX1 = new ArrayList<>();
            wfhX2 = new ArrayList<>();

            InputStreamReader stream = null;
            BufferedReader bufReader = null;
            try {
                stream = new InputStreamReader(AppContext.getContext().getAssets().open("who_wfh.txt"));
                bufReader = new BufferedReader(stream);
                String line = null;
                // 每次读取一行，如果读取的行不是null，就执行循环体
                int row1 = 0, row2 = 0;
                while ((line = bufReader.readLine()) != null) {
                    String[] arrs = line.split(",");
                    if ("1".equals(arrs[1])) {
                        wfhX1.add((arrs[0]));//填充X轴标签
                        setWFHYValue(1, row1, arrs);//按行序号加曲线点
                        // Incremented only after the point is added, so the first row of the group
                        // sits at x 0.
                        row1++;
                    } else if ("2".equals(arrs[1])) {
                        wfhX2.add((arrs[0]));//填充X轴标签
                        setWFHYValue(2, row2, arrs);//按行序号加曲线点
                        row2++;
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (stream != null) {
                    if (bufReader != null)
                        try {
                            bufReader.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    try {
                        stream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

            }
        }
    }

    /**
     * Same split as the other set-value methods; index is the row counter passed in by initWfh.
     */
    public void setWFHYValue(int group, int index, String[] arrs) {
        if (1 == group) {
            wfh1.get("SD3neg").add(new Entry(Float.valueOf(arrs[2]), index));
            wfh1.get("SD2neg").add(new Entry(Float.valueOf(arrs[3]), index));
            wfh1.get("SD1neg").add(new Entry(Float.valueOf(arrs[4]), index));
            wfh1.get("SD0").add(new Entry(Float.valueOf(arrs[5]), index));
            wfh1.get("SD1").add(new Entry(Float.valueOf(arrs[6]), index));
            wfh1.get("SD2").add(new Entry(Float.valueOf(arrs[7]), index));
            wfh1.get("SD3").add(new Entry(Float.valueOf(arrs[8]), index));
        } else {
            wfh2.get("SD3neg").add(new Entry(Float.valueOf(arrs[2]), index));
            wfh2.get("SD2neg").add(new Entry(Float.valueOf(arrs[3]), index));
            wfh2.get("SD1neg").add(new Entry(Float.valueOf(arrs[4]), index));
            wfh2.get("SD0").add(new Entry(Float.valueOf(arrs[5]), index));
            wfh2.get("SD1").add(new Entry(Float.valueOf(arrs[6]), index));
            wfh2.get("SD2").add(new Entry(Float.valueOf(arrs[7]), index));
            wfh2.get("SD3").add(new Entry(Float.valueOf(arrs[8]), index));
        }
    }

    /**
     * Loads the set first, then returns the cached map itself rather than a copy, so a caller's
     * changes are seen by every later caller.
     */
    public HashMap<String, ArrayList<Entry>> getWfa1() {
        initWfa();
        return wfa1;
    }

    public HashMap<String, ArrayList<Entry>> getWfa2() {
        initWfa();
        return wfa2;
    }

    /**
     * Label list for group 1 of the wfa set; its entries are the raw field-0 text in file order.
     */
    public ArrayList<String> getWfaX1() {
        initWfa();
        return wfaX1;
    }

    public ArrayList<String> getWfaX2() {
        initWfa();
        return wfaX2;
    }

    /**
     * Same pattern as getWfa1, for the hfa set.
     */
    public HashMap<String, ArrayList<Entry>> getHfa1() {
        initHfa();
        return hfa1;
    }

    public HashMap<String, ArrayList<Entry>> getHfa2() {
        initHfa();
        return hfa2;
    }

    public ArrayList<String> getHfaX1() {
        initHfa();
        return hfaX1;
    }

    public ArrayList<String> getHfaX2() {
        initHfa();
        return hfaX2;
    }

    /**
     * Same pattern as getWfa1, for the wfh set, whose points use row positions.
     */
    public HashMap<String, ArrayList<Entry>> getWfh1() {
        initWfh();
        return wfh1;
    }

    public HashMap<String, ArrayList<Entry>> getWfh2() {
        initWfh();
        return wfh2;
    }

    public ArrayList<String> getWfhX1() {
        initWfh();
        return wfhX1;
    }

    /**
     * Labels for wfh group 2; each label's index is the x position of the matching points in
     * getWfh2.
     */
    public ArrayList<String> getWfhX2() {
        initWfh();
        return wfhX2;
    }
}
