/*
 * Shows Bluetooth devices as list rows, each with name, address, bond status, a no-services
 * warning, and a description and icon chosen from the device class. The constructor sorts the
 * given device list in place by the sort type from the app settings and also loads a list of
 * BindModel entries from stored preferences. getView reads devices.get(position) from that sorted
 * list, so the sort alone sets row order. Each getView call inflates a new row, so no view state
 * carries from one row to another.
 */
package com.selverio.midefen.abandon;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvomex.jkjc.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selverio.midefen.DeviceData;
import com.selverio.midefen.PicAppData;
import com.selverio.midefen.model.BindModel;
import com.selverio.midefen.preference.Preference;
import com.selverio.midefen.utils.NamingRule;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class DevicesRowAdapter2 extends ArrayAdapter<DeviceData> {
    
    private final Context context;
    private final ArrayList<DeviceData> devices;
    /**
     * Read once in the constructor, so a later settings change does not re-sort this adapter.
     */
    private final PicAppData.SortType sortType;
    /**
     * Overwritten in the constructor with the list parsed from stored preferences.
     */
    List<BindModel> bindlist = new ArrayList<>();
    private final PicAppData picAppdata;
    private String json;
    private Preference preference;

    public DevicesRowAdapter2(final Context context, ArrayList<DeviceData> devices, PicAppData picAppdata) {
        super(context, R.layout.jkjc_bluetooth_binding_item, devices);
     
        this.context = context;
        this.devices = devices;
        this.sortType = picAppdata.getSettings().getSortType();
        this.picAppdata = picAppdata;
        preference = new Preference(context);
        // The entry stored under NamingRule.BLUETOOTHTYPE is parsed as a JSON array of BindModel;
        // the TypeToken keeps the generic List type that erasure would otherwise lose.
        json = preference.getBluetoothInformation(NamingRule.BLUETOOTHTYPE);
        bindlist = new Gson().fromJson(json, new TypeToken<List<BindModel>>() {
        }.getType());
        // Sorting runs after super() on the same list object held in devices, which getView
        // indexes, so rows appear in sorted order.
        Collections.sort(devices, new Comparator<DeviceData>() {
                @Override
                public int compare(DeviceData d1, DeviceData d2)
                {
                    if (sortType == PicAppData.SortType.SORT_BY_NAME) {
                        // String.compareTo orders by character code, so names starting with an
                        // uppercase letter come before those starting with a lowercase one.
                        return d1.getName().compareTo(d2.getName());
                    }
                    else if (sortType == PicAppData.SortType.SORT_BY_BONDED_STATE) {
                        Integer ds1 = d1.getBondState();
                        Integer ds2 = d2.getBondState();
                        // Negating reverses the order so higher bond states come first: for 12
                        // against 10 compareTo is positive, times -1 it is negative, so the 12
                        // device goes first.
                        return ds1.compareTo(ds2) * -1;
                    }
                    else {
                        // Any other sort type orders by full device class, lowest value first.
                        Integer dc1 = d1.getDeviceClass();
                        Integer dc2 = d2.getDeviceClass();
                        return dc1.compareTo(dc2);
                    }
                }
            });
    }

    /**
     * The view argument is never reused; a fresh row is inflated for each position, which is why
     * the bonded background below needs no branch that resets unbonded rows.
     */
    @Override
    public View getView(int position, View view, ViewGroup parent) {
        DeviceData device = devices.get(position);

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rowView = inflater.inflate(R.layout.jkjc_bluetooth_binding_item, parent, false);
        
        TextView title = (TextView) rowView.findViewById(R.id.deviceName);
       
        TextView txtAddress = (TextView) rowView.findViewById(R.id.deviceAddress);
        TextView txtDesc = (TextView) rowView.findViewById(R.id.deviceDesc);
        TextView txtStatus = (TextView) rowView.findViewById(R.id.deviceState);
        ImageView imgIcon = (ImageView) rowView.findViewById(R.id.deviceIcon);
        
        TextView txtServiceWarning = (TextView) rowView.findViewById(R.id.deviceServices);
        
        // A bond state of 12 is the only one treated as bonded; it sets both the status text and
        // the row background.
        boolean bonded = (device.getBondState() == 12);
        
        String status = bonded ? context.getResources().getString(R.string.jkjc_bonded) : "";
        
        if(bonded){
            rowView.setBackgroundColor(picAppdata.bondedBgColor);   
        }

        title.setText(device.getName());
       
        txtAddress.setText(String.format("- %s", device.getAddress()));
        txtStatus.setText(status);
        
        String serviceWarning = "";
        if(device.getUuids().size() == 0){
            serviceWarning = context.getResources().getString(R.string.jkjc_no_services_string);
        }
        txtServiceWarning.setText(serviceWarning);
        
       
        // An empty UUID list means no services are known, so the warning shows only then;
        // otherwise GONE hides it and it takes no space in the row.
        if(device.getUuids().size() != 0){
            txtServiceWarning.setVisibility(TextView.GONE);    
        } else {
            txtServiceWarning.setVisibility(TextView.VISIBLE);   
        }
        
        // An empty status uses INVISIBLE rather than GONE, so the status view keeps its space and
        // rows line up whether bonded or not.
        if(txtStatus.getText().length() == 0){
            txtStatus.setVisibility(TextView.INVISIBLE);    
        } else {
            txtStatus.setVisibility(TextView.VISIBLE);
        }
        
        if(txtServiceWarning.getVisibility() == TextView.VISIBLE){
            // 0xFF666666 is an opaque gray in ARGB, applied to name and description only on rows
            // showing the service warning.
            title.setTextColor(0xFF666666);
            txtDesc.setTextColor(0xFF666666);
        }

        // The major class is tried first; the full device class decides only when the major value
        // has no case of its own.
        int major = device.getMajorDeviceClass();
        int specific = device.getDeviceClass();

        switch (major) {
            case 0x000:
                txtDesc.setText(context.getResources().getString(R.string.jkjc_misc));
                imgIcon.setImageResource(R.drawable.jkjc_icomisc);
                break;
            case 0x300:
                txtDesc.setText(context.getResources().getString(R.string.jkjc_networking));
                imgIcon.setImageResource(R.drawable.jkjc_icomisc);
                break;
            case 0x500:
                txtDesc.setText(context.getResources().getString(R.string.jkjc_peripheral));
                imgIcon.setImageResource(R.drawable.jkjc_icoperipheral);
                break;
            case 0x600:
                txtDesc.setText(context.getResources().getString(R.string.jkjc_imaging));
                imgIcon.setImageResource(R.drawable.jkjc_icomisc);
                break;
            case 0x700:
                txtDesc.setText(context.getResources().getString(R.string.jkjc_wearable));
                imgIcon.setImageResource(R.drawable.jkjc_icomisc);
                break;
            case 0x800:
                txtDesc.setText(context.getResources().getString(R.string.jkjc_toy));
                imgIcon.setImageResource(R.drawable.jkjc_icomisc);
                break;
            case 0x900:
                txtDesc.setText(context.getResources().getString(R.string.jkjc_filter_health));
                imgIcon.setImageResource(R.drawable.jkjc_icohealth);
                break;
            case 0x1F00:
                txtDesc.setText(context.getResources().getString(R.string.jkjc_uncategorized));
                imgIcon.setImageResource(R.drawable.jkjc_icomisc);
                break;
            // Example: major 0x200 has no case above, so a device class of 0x020C reaches the
            // inner switch and gets the smart phone text and icon, while 0x0210 falls to the
            // unknown entry.
            default:
                // other major classes are described by the full device class
                switch (specific) {
                    case 0x0104:
                        txtDesc.setText(context.getResources().getString(R.string.jkjc_computer_desktop));
                        imgIcon.setImageResource(R.drawable.jkjc_icocomputer);
                        break;
                    case 0x0108:
                        txtDesc.setText(context.getResources().getString(R.string.jkjc_computer_server));
                        imgIcon.setImageResource(R.drawable.jkjc_icocomputer);
                        break;
                    case 0x010C:
                        txtDesc.setText(context.getResources().getString(R.string.jkjc_computer_laptop));
                        imgIcon.setImageResource(R.drawable.jkjc_icolaptop);
                        break;
                    case 0x0114:
                        txtDesc.setText(context.getResources().getString(R.string.jkjc_computer_palm_pda));
                        imgIcon.setImageResource(R.drawable.jkjc_icolaptop);
                        break;
                    case 0x0204:
                        txtDesc.setText(context.getResources().getString(R.string.jkjc_phone_cellular));
                        imgIcon.setImageResource(R.drawable.jkjc_icomisc);
                        break;
                    case 0x0208:
                        txtDesc.setText(context.getResources().getString(R.string.jkjc_phone_cordless));
                        imgIcon.setImageResource(R.drawable.jkjc_icomisc);
                        break;
                    case 0x020C:
                        txtDesc.setText(context.getResources().getString(R.string.jkjc_phone_smart));
                        imgIcon.setImageResource(R.drawable.jkjc_icosmart);
                        break;
                    case 0x0400:
                        txtDesc.setText(context.getResources().getString(R.string.jkjc_av_uncategorized));
                        imgIcon.setImageResource(R.drawable.jkjc_icomisc);
                        break;
                    case 0x0404:
                        txtDesc.setText(context.getResources().getString(R.string.jkjc_av_headset));
                        imgIcon.setImageResource(R.drawable.jkjc_icomisc);
                        break;
                    case 0x0408:
                        txtDesc.setText(context.getResources().getString(R.string.jkjc_av_handsfree));
                        imgIcon.setImageResource(R.drawable.jkjc_icomisc);
                        break;
                    case 0x0414:
                        txtDesc.setText(context.getResources().getString(R.string.jkjc_av_loudspeaker));
                        imgIcon.setImageResource(R.drawable.jkjc_icomisc);
                        break;
                    case 0x041C:
                        txtDesc.setText(context.getResources().getString(R.string.jkjc_av_portable));
                        imgIcon.setImageResource(R.drawable.jkjc_icoportable);
                        break;
                    case 0x043C:
                        txtDesc.setText(context.getResources().getString(R.string.jkjc_av_display_loudspeaker));
                        imgIcon.setImageResource(R.drawable.jkjc_icoloudspeakerdisplay);
                        break;
                    default:
                        txtDesc.setText(context.getResources().getString(R.string.jkjc_unknown));
                        imgIcon.setImageResource(R.drawable.jkjc_icomisc);
                        break;
                }
                break;
        }

        return rowView;
    }
}
