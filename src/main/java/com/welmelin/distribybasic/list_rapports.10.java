package com.welmelin.distribybasic;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.dantsu.escposprinter.EscPosPrinter;
import com.dantsu.escposprinter.connection.bluetooth.BluetoothConnection;
import com.dantsu.escposprinter.textparser.PrinterTextParserImg;
import com.welmelin.distribybasic.model.cls_client;
import com.welmelin.distribybasic.model.cls_devise;
import com.welmelin.distribybasic.model.cls_fourn;
import com.welmelin.distribybasic.model.cls_obj_print;
import com.welmelin.distribybasic.model.cls_printer;
import com.shashank.sony.fancytoastlib.FancyToast;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.Set;

// This file is one excerpt of a larger activity class. It covers Bluetooth printer discovery,
// sending receipts to a printer in text or image form, date and quantity formatting helpers,
// and the list adapters used by the printer, client and supplier pickers.
// Members used here but declared elsewhere in the class:
//   Handler handler
//   public void Show_Filter_Print_Etat_Stock()
//   public void Journal_Solde_Clients_Detaille_TO_PDF(int i)
//   public void Journal_Solde_Fournisseurs_Detaille_TO_PDF(int i)
//   public ArrayList<cls_obj_print> GET_BILL_80_Array(int i)
//   public ArrayList<cls_obj_print> GET_BILL_56_Array(int i)
//   public String GET_BILL_56(int i)
//   public String GET_BILL_80(int i)
//   public String EnCoding_Qte(int i, double d)
public class list_rapports extends Activity {

    /////********************************  Printer Part  **************/////////////
    String Lang = "fr";
    /**
     * Any value other than 1 selects image printing, where each line is drawn as a bitmap.
     */
    int MODE_Print=1; //1 ESCPOS text, otherwise ESCPOS image
    AlertDialog alert_dialog = null;
    AlertDialog dialog_select_printer = null;
    /**
     * Request codes for startActivityForResult and requestPermissions. They must stay distinct so
     * onActivityResult can tell them apart.
     */
    int ENABLE_BLUETOOTH=4;
    int PERMISSION_BLUETOOTH=5;
    ArrayList<cls_printer> ALL_DEVICE = new ArrayList<>();


    /**
     * tmpSplitList is read only in image mode. In text mode the receipt is built from
     * GET_MODE_PRINT1 through GET_BILL_80.
     */
    public void Do_Print_80(ArrayList<cls_obj_print> tmpSplitList,int GET_MODE_PRINT1) {
 
        DB_META db_meta=new DB_META(this);
        cls_printer printer= db_meta.Get_Conf_Printer();
 
        try
        {
            // If the permission is missing, nothing is printed on this call. The user has to start
            // the print again after granting it.
            if (ContextCompat.checkSelfPermission(list_rapports.this, Manifest.permission.BLUETOOTH) != PackageManager.PERMISSION_GRANTED)  {
                ActivityCompat.requestPermissions(list_rapports.this,new String[]{Manifest.permission.BLUETOOTH}, PERMISSION_BLUETOOTH);
            }
            else
            {
                BluetoothAdapter mBluetoothAdapter=BluetoothAdapter.getDefaultAdapter();
                if (mBluetoothAdapter != null)
                {
                    if (!mBluetoothAdapter.isEnabled()) {
                        //Ask the user to enable Bluetooth
                        Intent enableAdapter=new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                        // Printing does not continue here. It resumes through onActivityResult
                        // once the user enables Bluetooth.
                        startActivityForResult(enableAdapter,ENABLE_BLUETOOTH);
                    }
                    //Send To Printer
                    else
                    {
                        // An empty saved MAC means no printer is configured, so the user picks one
                        // from the paired devices at 80 mm.
                        if (!printer.getMac().equals("")) {
                            if (MODE_Print==1)
                            {
                                Send_Print_80(mBluetoothAdapter, printer.getMac(),GET_MODE_PRINT1);
                            }
                            else
                            {
                                Send_Print_Img88(mBluetoothAdapter, printer.getMac(), tmpSplitList);
                            }
                        }
                        else
                        {
                            Show_Filter_BT(mBluetoothAdapter,80,GET_MODE_PRINT1);
                        }
                    }
                }else
                {
                    Toast.makeText(list_rapports.this,getString(R.string.no_BT),Toast.LENGTH_SHORT).show();
                }
            }



        }
        catch (Exception ert)
        {
            // Any failure, including a missing printer configuration row, ends up as a short toast
            // here.
            Toast.makeText(list_rapports.this,"Ert : "+ert.getMessage(),Toast.LENGTH_SHORT).show();
        }

    }
 

    public void Show_Filter_BT(BluetoothAdapter mBluetoothAdapter,int Print_Size,int Status_Print)
    {
        LayoutInflater li = LayoutInflater.from(list_rapports.this);
        View promptsView_choix = li.inflate(R.layout.alert_choix_bt, null);
        View viewtit=li.inflate(R.layout.view_tit,null);
        // The list is rebuilt on every call so a printer paired or unpaired since the last call is
        // reflected.
        ALL_DEVICE = new ArrayList<>();
        Get_All_Device(mBluetoothAdapter);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(list_rapports.this);
        TextView txt_tit=(TextView)viewtit.findViewById(R.id.txt_tit);
        ImageView icon_tit=(ImageView)viewtit.findViewById(R.id.icon_tit);
        ListView list_person = (ListView) promptsView_choix.findViewById(R.id.list_person);
        icon_tit.setBackground(getDrawable(R.drawable.ic_printer3));
        txt_tit.setText(getString(R.string.select_printer2));
         // set the printer chooser layout to the alertdialog builder
        alertDialogBuilder.setView(promptsView_choix);
        //set custom view
        alertDialogBuilder.setCustomTitle(viewtit);
        // With no paired devices, the list has no adapter. The dialog still opens, showing only
        // the cancel button.
        if(ALL_DEVICE.size()>0) {
            list_person.setAdapter(new list_rapports.Listresource_BT(this, ALL_DEVICE,mBluetoothAdapter,Print_Size,Status_Print));
        }
        alertDialogBuilder
                .setNegativeButton(getString(R.string.annuler),
                        new DialogInterface.OnClickListener() {
                            // Left empty. The negative button dismisses the dialog on its own.
                            public void onClick(DialogInterface dialog, int id) {

                            }
                        });
        // create alert dialog
        dialog_select_printer = alertDialogBuilder.create();
        // show it
        dialog_select_printer.show();
    }
    public void Send_Print_80(BluetoothAdapter mBluetoothAdapter,String mac_printer,int Print_Status)
    {

        BluetoothDevice myDevice=mBluetoothAdapter.getRemoteDevice(mac_printer);
        BluetoothConnection connection=new BluetoothConnection(myDevice);
        // The progress dialog is shown on the UI thread before the worker starts. Bluetooth I/O
        // blocks, so it cannot run on the UI thread.
        Show_Progress(""+getString(R.string.msg_printing));
        new Thread(new Runnable() {
            @Override
            public void run() {
                if(connection !=null)
                {
                    try {
                        // 203 dpi, 80 mm paper, 47 characters per line. GET_BILL_80 must lay out
                        // its text for this width.
                        EscPosPrinter printer = new EscPosPrinter(connection,   203,   80f,47);
                        printer.printFormattedText(GET_BILL_80(Print_Status));
                        // Handler codes: 1 sent, 2 printing failed, 3 no connection. Code 1 is
                        // sent before disconnecting, so a failure while disconnecting still
                        // reports success.
                        handler.sendEmptyMessage(1);
                        printer.disconnectPrinter();
                    }
                    catch (Exception ierror)
                    {
                        handler.sendEmptyMessage(2);
                    }
                }
                else
                {
                    handler.sendEmptyMessage(3);
                }

            }
        }).start();




    }
    public void Send_Print_Img88(BluetoothAdapter mBluetoothAdapter,String mac_printer,ArrayList<cls_obj_print> tmpSplitList)
    {
        BluetoothDevice myDevice=mBluetoothAdapter.getRemoteDevice(mac_printer);
        BluetoothConnection connection=new BluetoothConnection(myDevice);
        Show_Progress(""+getString(R.string.msg_printing));
        new Thread(new Runnable() {
            @Override
            public void run() {
                if(connection !=null)
                {
                    try {
                        // This uses the 80 mm, 47-character settings.
                        EscPosPrinter printer = new EscPosPrinter(connection,   203,   80f,47);
                        String STR_print="";
                        for (int i = 0; i <tmpSplitList.size() ; i++)
                        {
                            // Position 1 is an image line aligned to the reading side. It goes
                            // right for "ar" and left otherwise. Position 2 is a centered image
                            // line, position 3 a plain text line. Entries with any other position
                            // are dropped.
                            if(tmpSplitList.get(i).getPosition()==1)
                            {

                                if(Lang.equals("ar")) {
                                    STR_print +="[R]<img>" + PrinterTextParserImg.bitmapToHexadecimalString(printer, getBitmap(tmpSplitList.get(i).getContent())) + "</img>\n";
                                }
                                else
                                {
                                    STR_print +="[L]<img>" + PrinterTextParserImg.bitmapToHexadecimalString(printer, getBitmap(tmpSplitList.get(i).getContent())) + "</img>\n";
                                }
                            }
                            else if (tmpSplitList.get(i).getPosition()==2)
                            {
                                STR_print +="[C]<img>" + PrinterTextParserImg.bitmapToHexadecimalString(printer, getBitmap(tmpSplitList.get(i).getContent())) + "</img>\n";
                            }
                            else  if (tmpSplitList.get(i).getPosition()==3)
                            {
                                if(Lang.equals("ar")) {
                                    STR_print+="[R]" + tmpSplitList.get(i).getContent() + "\n";
                                }
                                else
                                {
                                    STR_print+="[L]" + tmpSplitList.get(i).getContent() + "\n";
                                }

                            }
                        }
                        // The whole receipt is sent in one call, so an exception in any line's
                        // bitmap prints nothing and reports code 2.
                        printer.printFormattedText(STR_print);
                        handler.sendEmptyMessage(1);
                        printer.disconnectPrinter();
                    }
                    catch (Exception ierror)
                    {
                        handler.sendEmptyMessage(2);
                    }
                }
                else
                {
                    handler.sendEmptyMessage(3);
                }

            }
        }).start();

    }
    /**
     * Renders one line of text as a bitmap at text size 26 for image-mode printing. Width is the
     * text bounds plus 80 px, and height is the text bounds height.
     */
    private Bitmap getBitmap(String str) {
        Paint textPaint = new Paint();
        textPaint.setTextSize(26);
        Rect bounds = new Rect();
        // An empty string gives zero bounds, and createBitmap rejects a zero height. The caller's
        // catch then reports code 2.
        textPaint.getTextBounds(str,   0,   str.length(),   bounds);
        textPaint.setAntiAlias(true);

        Bitmap bitmap = Bitmap.createBitmap(bounds.width() + 80,   bounds.height(),   Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // A new ARGB_8888 bitmap starts fully transparent, so it is filled white before the text
        // is drawn.
        canvas.drawColor(Color.WHITE);
        canvas.drawText(str,   0,   20,   textPaint);
        return  bitmap;
    }
    public void Send_Print_56(BluetoothAdapter mBluetoothAdapter,String mac_printer,int Print_Status)
    {

        BluetoothDevice myDevice=mBluetoothAdapter.getRemoteDevice(mac_printer);
        BluetoothConnection connection=new BluetoothConnection(myDevice);
        Show_Progress(""+getString(R.string.msg_printing));
        new Thread(new Runnable() {
            @Override
            public void run() {
                if(connection !=null)
                {
                    try {
                        // 203 dpi, 56 mm paper, 31 characters per line. GET_BILL_56 must match
                        // this width.
                        EscPosPrinter printer = new EscPosPrinter(connection,   203,   56f,   31);
                        printer.printFormattedText(GET_BILL_56(Print_Status));
                        handler.sendEmptyMessage(1);
                        printer.disconnectPrinter();
                    }
                    catch (Exception ierror)
                    {
                        handler.sendEmptyMessage(2);
                    }
                }
                else
                {
                    handler.sendEmptyMessage(3);
                }

            }
        }).start();




    }
    //Part For Images
    public void Send_Print_Img56(BluetoothAdapter mBluetoothAdapter,String mac_printer,ArrayList<cls_obj_print> tmpSplitList)
    {
        BluetoothDevice myDevice=mBluetoothAdapter.getRemoteDevice(mac_printer);
        BluetoothConnection connection=new BluetoothConnection(myDevice);
        Show_Progress(""+getString(R.string.msg_printing));
        new Thread(new Runnable() {
            @Override
            public void run() {
                if(connection !=null)
                {
                    try {
                        EscPosPrinter printer = new EscPosPrinter(connection,   203,   56f,   31);
                        String STR_print="";
                        for (int i = 0; i <tmpSplitList.size() ; i++)
                        {
                            if(tmpSplitList.get(i).getPosition()==1)
                            {

                                if(Lang.equals("ar")) {
                                    STR_print +="[R]<img>" + PrinterTextParserImg.bitmapToHexadecimalString(printer, getBitmap(tmpSplitList.get(i).getContent())) + "</img>\n";
                                }
                                else
                                {
                                    STR_print +="[L]<img>" + PrinterTextParserImg.bitmapToHexadecimalString(printer, getBitmap(tmpSplitList.get(i).getContent())) + "</img>\n";
                                }
                            }
                            else if (tmpSplitList.get(i).getPosition()==2)
                            {
                                STR_print +="[C]<img>" + PrinterTextParserImg.bitmapToHexadecimalString(printer, getBitmap(tmpSplitList.get(i).getContent())) + "</img>\n";
                            }
                            else  if (tmpSplitList.get(i).getPosition()==3)
                            {
                                if(Lang.equals("ar")) {
                                    STR_print+="[R]" + tmpSplitList.get(i).getContent() + "\n";
                                }
                                else
                                {
                                    STR_print+="[L]" + tmpSplitList.get(i).getContent() + "\n";
                                }

                            }
                        }
                        printer.printFormattedText(STR_print);
                        handler.sendEmptyMessage(1);
                        printer.disconnectPrinter();
                    }
                    catch (Exception ierror)
                    {
                        handler.sendEmptyMessage(2);
                    }
                }
                else
                {
                    handler.sendEmptyMessage(3);
                }

            }
        }).start();

    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode==PERMISSION_BLUETOOTH) {
            if(resultCode == RESULT_OK){
                Show_Filter_Print_Etat_Stock();
            }
        }
        // After the user turns Bluetooth on, the stock filter dialog is reopened so printing can
        // be restarted from there.
        if(requestCode==ENABLE_BLUETOOTH) {
            if(resultCode == RESULT_OK){
                Show_Filter_Print_Etat_Stock();
            }
        }
    }
    /////////////////////////////////////////////////////////////
    public void Get_All_Device(BluetoothAdapter mBluetoothAdapter)
    {

        try
        {

            ALL_DEVICE=new ArrayList<>();
            BluetoothAdapter blueAdapter = BluetoothAdapter.getDefaultAdapter();
            // BLUETOOTH_CONNECT is needed before getBondedDevices on newer Android versions. While
            // it is being requested, ALL_DEVICE stays empty.
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED)
            {
                ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.BLUETOOTH_CONNECT},33);
            }
            else
            {
                // Only already-paired devices are listed. No discovery scan is done.
                Set<BluetoothDevice> pairedDevices = blueAdapter.getBondedDevices();
                if (pairedDevices.size() > 0) {
                    for (BluetoothDevice devices : pairedDevices)
                    {

                        // Each entry is built with the device's name and MAC as given by the
                        // platform.
                        cls_printer printer=new cls_printer(devices.getName(), devices.getAddress(),1);
                        ALL_DEVICE.add(printer);
                    }

                }else
                {
                    FancyToast.makeText(this,getString(R.string.null_device),FancyToast.LENGTH_LONG,FancyToast.WARNING,false).show();
                }

            }
        }
        catch (Exception ert)
        {
            FancyToast.makeText(this,""+ert.getMessage(),FancyToast.LENGTH_LONG,FancyToast.WARNING,false).show();
        }

    }
    ////////////////////////
    public double Get_Qte_Double(int Id_Pdt,int DECIMAL) {

        try
        {
            DB dbAdapter=new DB(this);
            double Qte_Entre=dbAdapter.Get_Qte_Produit_positive(Id_Pdt);
            double Qte_Sortie=dbAdapter.Get_Qte_Produit_negative(Id_Pdt);
            return Qte_Entre-Qte_Sortie;
        }
        catch (Exception ert)
        {
            FancyToast.makeText(this,ert.getMessage(),FancyToast.LENGTH_SHORT,FancyToast.WARNING,false).show();
            return 0;
        }
    }
    /**
     * Same balance as Get_Qte_Double, formatted by EnCoding_Qte. On error it returns "" instead of
     * a number.
     */
    public String Get_Qte(int Id_Pdt,int DECIMAL) {

        try
        {
            DB dbAdapter=new DB(this);
            double Qte_Entre=dbAdapter.Get_Qte_Produit_positive(Id_Pdt);
            double Qte_Sortie=dbAdapter.Get_Qte_Produit_negative(Id_Pdt);
            return EnCoding_Qte(DECIMAL,Qte_Entre-Qte_Sortie);
        }
        catch (Exception ert)
        {
            FancyToast.makeText(this,ert.getMessage(),FancyToast.LENGTH_SHORT,FancyToast.WARNING,false).show();
            return "";
        }
    }

    /**
     * Converts a quantity in whole units plus a fraction into sub-units, with Nbr sub-units per
     * unit. Example: oldvalue 2.5, Nbr 12 gives 2 whole, 0.5 * 12 = 6, result 2 * 12 + 6 = 30.
     */
    public double Get_This_Qte_In_Uniter(double oldvalue,int Nbr)
    {
        int Cas=1;
        // The cast truncates toward zero, so a negative value keeps a negative fraction: -2.5 with
        // Nbr 12 gives -2 and -0.5, result -30.
        double Just_complete_Int=(int)oldvalue;
        double Just_complete_Double=oldvalue - Just_complete_Int;
        double New_double_value=Just_complete_Double * Nbr;
        // With Nbr 1 there are no sub-units, so the fraction is kept to 3 decimals; for any other
        // Nbr it is rounded to a whole sub-unit count.
        if(Nbr==1)
        {
            Cas=1;
        }
        else
        {
            Cas=0;
        }
        switch (Cas)
        {
            case 1 :
                try
                {
                    // Locale.ENGLISH makes the decimal separator a dot, so parseDouble accepts the
                    // text. Example: 0.12345 becomes "0.123", then 0.123.
                    New_double_value=Double.parseDouble(String.format(Locale.ENGLISH, "%.3f", New_double_value).replace(",","."));
                }
                catch (Exception ert)
                {
                    New_double_value=0;
                    Toast.makeText(list_rapports.this,"Double Value Incorrect",Toast.LENGTH_SHORT).show();
                }

                break;

            default :
                // Example: 2.96 with Nbr 24 gives 0.96 * 24 = 23.04, rounded to 23, result 71.
                New_double_value=(int)Math.round(New_double_value) ;
                break;
        }

        // When rounding reaches a full unit, it is carried into the whole part. Example: 2.99 with
        // Nbr 24 gives 23.76, rounded to 24, carried to 3 and 0, result 72. Nbr 0 always returns
        // 0.
        if (New_double_value==Nbr)
        {
            Just_complete_Int+=1;
            New_double_value=0;
        }
        return  ((Just_complete_Int*Nbr)+  New_double_value);
    }
    ///////////////////////////////////////////
    @Override
    public void onBackPressed() {

        // super is not called, so this activity is not finished. MainActivity is started on top
        // with a fade transition.
        startActivity(new Intent(list_rapports.this, MainActivity.class));
        overridePendingTransition(R.anim.fade_in2, R.anim.fade_out2);

    }
    AlertDialog dialog_clients = null;
    AlertDialog dialog_fournisseurs = null;
    /**
     * Adapter for the client picker. Tapping a row closes dialog_clients and builds the detailed
     * balance PDF for that client's id.
     */
    class Listresource_Client extends BaseAdapter {

        ArrayList<cls_client> lstp;

        Context contx;


        public Listresource_Client(Context ctx, ArrayList<cls_client> Lst_Client) {
            this.contx = ctx;
            lstp = Lst_Client;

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
        public View getView(int position, View convertView, ViewGroup parent) {

            View view = getLayoutInflater().inflate(R.layout.item_client_chooser_alert, parent, false);
            TextView txt_rs = (TextView) view.findViewById(R.id.txt_rs);
            TextView txt_location=(TextView)view.findViewById(R.id.txt_location);

            cls_client temp = lstp.get(position);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The tap does nothing unless dialog_clients has been created.
                    if (dialog_clients!=null)
                    {
                        dialog_clients.dismiss();
                        Journal_Solde_Clients_Detaille_TO_PDF(temp.getId());
                    }
                }
            });
            txt_rs.setText(temp.getRs());
            // A blank or whitespace-only address hides the location row. Visibility is set in both
            // branches so the row never inherits another client's state.
            if(temp.getAdr().trim().equals(""))
            {
                txt_location.setVisibility(View.GONE);
            }
            else
            {
                txt_location.setVisibility(View.VISIBLE);
                txt_location.setText(""+ temp.getAdr());
            }



            return view;
        }
    }
    /**
     * Adapter for the supplier picker. Tapping a row closes dialog_fournisseurs and builds that
     * supplier's detailed balance PDF.
     */
    class Listresource_Fournisseurs extends BaseAdapter {

        ArrayList<cls_fourn> lstp;

        Context contx;


        public Listresource_Fournisseurs(Context ctx, ArrayList<cls_fourn> Lst_Client) {
            this.contx = ctx;
            lstp = Lst_Client;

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
        public View getView(int position, View convertView, ViewGroup parent) {

            View view = getLayoutInflater().inflate(R.layout.item_forn_chooser_alert, parent, false);
            TextView txt_rs = (TextView) view.findViewById(R.id.txt_rs);
            TextView txt_location=(TextView)view.findViewById(R.id.txt_location);

            cls_fourn temp = lstp.get(position);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (dialog_fournisseurs!=null)
                    {
                        dialog_fournisseurs.dismiss();
                        Journal_Solde_Fournisseurs_Detaille_TO_PDF(temp.getId());
                    }
                }
            });
            txt_rs.setText(temp.getRs());
            // A blank address hides the location row. Otherwise it is shown with the address.
            if(temp.getAdr().trim().equals(""))
            {
                txt_location.setVisibility(View.GONE);
            }
            else
            {
                txt_location.setVisibility(View.VISIBLE);
                txt_location.setText(""+ temp.getAdr());
            }



            return view;
        }
    }

    public String Get_Date()
    {
        Calendar c=Calendar.getInstance();
        // Locale.US keeps Western digits whatever the device language, for example under Arabic.
        // HH is the 24-hour clock.
        SimpleDateFormat df=new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.US);
        return df.format(c.getTime());
    }

    public String Get_Devise_Symbol() {
        DB dbAdapter =new DB(list_rapports.this);
        cls_devise devisess=dbAdapter.Get_Devise();
        // With no currency configured, the symbol is empty rather than null, so it can be appended
        // to text directly.
        if(devisess !=null) {
            return devisess.getSymbol();
        }
        else
        {
            return "";
        }

    }
    /**
     * Adapter for the printer picker. It carries the paper size and print status chosen before the
     * dialog opened, so the tap can print without asking again.
     */
    class Listresource_BT extends BaseAdapter {
        BluetoothAdapter This_mBluetoothAdapter;
        ArrayList<cls_printer> lstp;
        Context contx;
        int Print_Size;
        int Status_Print;
        public Listresource_BT(Context ctx, ArrayList<cls_printer> Lst, BluetoothAdapter mBluetoothAdapter2,int Print_size,int Print_Status) {
            this.contx = ctx;
            lstp = Lst;
            This_mBluetoothAdapter=mBluetoothAdapter2;
            Print_Size=Print_size;
            Status_Print=Print_Status;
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
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = getLayoutInflater().inflate(R.layout.item_printer2, parent, false);
            TextView txt_name = (TextView) view.findViewById(R.id.txt_name);
            TextView txt_mac = (TextView) view.findViewById(R.id.txt_mac);
            cls_printer temp = lstp.get(position);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (dialog_select_printer!=null)
                    {
                        dialog_select_printer.dismiss();
                        // Only 80 and 56 are handled. Any other size closes the dialog and prints
                        // nothing.
                        if(Print_Size==80) {
                            if (MODE_Print==1)
                            {
                                Send_Print_80(This_mBluetoothAdapter, temp.getMac(),Status_Print);
                            }
                            else
                            {
                                // In image mode, the line list is built at tap time from
                                // Status_Print.
                                Send_Print_Img88(This_mBluetoothAdapter, temp.getMac(), GET_BILL_80_Array(Status_Print));
                            }
                        }
                        else if (Print_Size==56)
                        {
                            if (MODE_Print==1)
                            {
                                Send_Print_56(This_mBluetoothAdapter, temp.getMac(),Status_Print);
                            }
                            else
                            {
                                Send_Print_Img56(This_mBluetoothAdapter, temp.getMac(), GET_BILL_56_Array(Status_Print));
                            }
                        }
                    }
                }
            });

            txt_name.setText(temp.getName());
            txt_mac.setText(temp.getMac());

            return view;
        }
    }
    /**
     * month is 1-based here, while Calendar.MONTH is 0-based, hence month - 1. Hour and minute
     * stay at the current time but are not in the pattern. The default Calendar is lenient, so
     * out-of-range values roll over: day 31, month 2 lands in March.
     */
    private String Get_Date_Text(int day,int month,int year) {
        SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
        Calendar c = Calendar.getInstance();
        c.set(Calendar.YEAR, year);
        c.set(Calendar.MONTH, month - 1);
        c.set(Calendar.DAY_OF_MONTH, day);
        String Daatee = df.format(c.getTime());
        return Daatee;
    }
    private String Get_Date_Perem_Text(int day,int month,int year) {
        // All three fields at zero mean no date was set, and "/" is printed. Any other
        // combination, including a partial zero, is formatted and rolled over by the lenient
        // Calendar.
        if (day==0 && month==0 && year==0)
        {
            return "/";
        }
        else
        {
            SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
            Calendar c = Calendar.getInstance();
            c.set(Calendar.YEAR, year);
            c.set(Calendar.MONTH, month - 1);
            c.set(Calendar.DAY_OF_MONTH, day);
            String Daatee = df.format(c.getTime());
            return Daatee;
        }

    }

    public void Show_Progress(String msg)
    {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(list_rapports.this);
        // Not cancelable, so the user cannot close it while a print runs. The reference is kept in
        // alert_dialog for dismissProgressDialog.
        alertDialogBuilder.setCancelable(false);
        LayoutInflater layoutInflater=LayoutInflater.from(list_rapports.this);
        View develop=layoutInflater.inflate(R.layout.layout_loading_dialog,null);
        TextView tttt=(TextView) develop.findViewById(R.id.txt);
        tttt.setText(msg);
        alertDialogBuilder.setView(develop);
        alert_dialog= alertDialogBuilder.create();
        alert_dialog.show();
    }
    private void dismissProgressDialog() {
        // alert_dialog is null until Show_Progress has run at least once.
        if (alert_dialog!=null) {
            alert_dialog.dismiss();
        }
    }
}
