/*
 * Lists the Bluetooth devices already paired with the phone and returns the one the user taps to
 * the activity that started this screen. onCreate calls Get_All_Device, which rebuilds ALL_DEVICE
 * from the adapter's bonded set, and then Show_All_Device, which binds that list. The order
 * matters because Get_All_Device replaces the list object, and the adapter keeps whichever list it
 * was given. A row tap sets RESULT_OK with the device name and MAC as extras, then closes the
 * screen.
 */
package com.welmelin.distribybasic;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.welmelin.distribybasic.model.cls_printer;
import com.shashank.sony.fancytoastlib.FancyToast;

import java.util.ArrayList;
import java.util.Set;

public class List_Printer extends Activity {
    String Lang ="fr";

    //ENV
    ArrayList<cls_printer> ALL_DEVICE = new ArrayList<cls_printer>();
    ListView listvDevice;

    //Bluetooth
    private BluetoothAdapter mBluetoothAdapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list__printer);

        ImageView btn_prec=findViewById(R.id.prec);

        btn_prec.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        Ini_Lang();

        Get_All_Device();
        Show_All_Device();

    }

    @Override
    protected void attachBaseContext(Context newBase) {

        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

    //Ini_Lang
    public void Ini_Lang(){
        ImageView prec=findViewById(R.id.prec);
        DB_META dbMeta = new DB_META(getApplicationContext());
        Lang = dbMeta.Get_Lang();
        // Only for "ar" is the back arrow turned 180 degrees, to point the other way in a
        // right-to-left layout.
        if(Lang.equals("ar")){
            prec.setRotation(180);

        }
    }


    //Get_All_Device
    public void Get_All_Device() {
        try{
            ALL_DEVICE = new ArrayList<>();
            // getDefaultAdapter returns null on hardware without Bluetooth. The next call then
            // throws, and the catch below shows the message as a warning toast, leaving the list
            // empty.
            mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            Set<BluetoothDevice> pairedDevices = mBluetoothAdapter.getBondedDevices();
            // An empty bonded set leaves ALL_DEVICE empty and shows the no-device warning; the
            // empty list is still bound afterwards.
            if (pairedDevices.size() > 0) {
                // Add every paired device to the list
                for (BluetoothDevice device : pairedDevices) {
                    // Each row keeps the device name and hardware address that the row click
                    // returns.
                    ALL_DEVICE.add(new cls_printer(device.getName(),device.getAddress(),1));
                }
            }else{
                FancyToast.makeText(List_Printer.this,getString(R.string.null_device),FancyToast.LENGTH_LONG,FancyToast.WARNING,false).show();
            }
        }catch (Exception e){
            FancyToast.makeText(List_Printer.this,""+e.getMessage(),FancyToast.LENGTH_LONG,FancyToast.WARNING,false).show();
        }


    }


    //Show_All_Device
    public void Show_All_Device(){
        listvDevice=(ListView) findViewById(R.id.list_device);
        try{
            Listresource_Device resourceAdapter = new Listresource_Device(List_Printer.this, ALL_DEVICE);
            // An empty ALL_DEVICE simply gives an empty list, with no separate no-data view.
            listvDevice.setAdapter(resourceAdapter);
        }catch (Exception e){
            FancyToast.makeText(List_Printer.this, e.getMessage()+" - 1 Printer !", FancyToast.LENGTH_LONG, FancyToast.ERROR, false).show();
        }
    }

    @Override
    public void onBackPressed() {
        // settings started this screen for a result; closing it returns RESULT_CANCELED there.
        finish();
        overridePendingTransition( R.anim.fade_in2, R.anim.fade_out2);
    }

    //Listresource_Device
    class Listresource_Device extends BaseAdapter {
        ArrayList<cls_printer> lstp;
        Context contx;

        public Listresource_Device(Context ctc, ArrayList<cls_printer> lst) {
            this.contx = ctc;
            this.lstp = lst;
        }

        @Override
        public int getCount() {
            return lstp.size();
        }

        @Override
        public Object getItem(int pos) {
            return lstp.get(pos);
        }

        @Override
        public long getItemId(int pos) {
            return pos;
        }

        @Override
        public View getView(int pos, View v, ViewGroup parent) {
            View vi = getLayoutInflater().inflate(R.layout.item_printer, parent, false);
            TextView txtDesignProfil = vi.findViewById(R.id.txt_name);
            TextView txtValeur = vi.findViewById(R.id.txt_mac);

            final cls_printer temp = lstp.get(pos);

            vi.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The caller reads the choice from the "device_name" and "device_mac" extras.
                    // Unlike back, this path closes without the fade transition.
                    Intent returnIntent = new Intent();
                    returnIntent.putExtra("device_name", temp.getName());
                    returnIntent.putExtra("device_mac", temp.getMac());
                    setResult(RESULT_OK,returnIntent);
                    finish();
                }
            });

            txtDesignProfil.setText(temp.getName());
            txtValeur.setText(temp.getMac());

            return vi;
        }
    }

}
