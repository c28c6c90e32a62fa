/*
 * Lists sale operations (type 2) from DB, optionally restricted to one client and to one status,
 * and lets the user open, add or delete them. onCreate reads the id_client and type extras, wires
 * the toolbar buttons, loads language and UI mode from DB_META, then calls Show_All_Vente.
 * Show_All_Vente picks one of four DB queries from vente_type and Type_Filter and binds the result
 * to Listresource_Vente. The filter dialog and each delete both change state and then call
 * Show_All_Vente again, so that method is the one refresh path. The add button and row clicks pass
 * the client id, list type and an operation ID to an editor chosen by Mode_UI.
 */
package com.welmelin.distribybasic;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.welmelin.distribybasic.model.cls_client;
import com.welmelin.distribybasic.model.cls_devise;
import com.welmelin.distribybasic.model.cls_operation;
import com.shashank.sony.fancydialoglib.Animation;
import com.shashank.sony.fancydialoglib.FancyAlertDialog;
import com.shashank.sony.fancydialoglib.FancyAlertDialogListener;
import com.shashank.sony.fancytoastlib.FancyToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class List_vente extends Activity {
    // 2 : Vente
    int Type_Operation=2;
    // Filter : 0 : ALL, otherwise the operation status
    int Type_Filter=0;
    // 1 : only the operations of ID_Client
    int vente_type=0;
    // ID Client
    int ID_Client=0;
    /**
     * Language code from DB_META, replaced in Ini_Lang; only "ar" changes anything on this screen,
     * by mirroring the back arrow.
     */
    String Lang="fr";
    /**
     * Editor choice from DB_META: "mode1" opens add_vente_rapide and "mode2" opens add_vente, and
     * any other value makes add and row clicks start nothing. It is loaded after the listeners are
     * wired, but they read it at click time, so the loaded value is the one used.
     */
    String Mode_UI="mode1";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_vente);
        ImageView prec=findViewById(R.id.prec);
        ImageView add=findViewById(R.id.add);
        ImageView filter=findViewById(R.id.filter);
        // Récupérer data from Activity
        Bundle extras = getIntent().getExtras();
        // Without extras, ID_Client and vente_type stay 0, so the list shows every sale rather
        // than one client's.
        if (extras != null) {
            ID_Client = extras.getInt("id_client");//id_client
            vente_type =extras.getInt("type");//type
        }
        filter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                 Show_Filter();
            }
        });
        prec.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DB dvc=new DB(List_vente.this);
                FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
                ArrayList<cls_operation> operations=dvc.Get_All_Operation();
                // A signed-out user may keep adding only while the count of stored operations of
                // all types is 12 or fewer: with 12 the editor opens, with 13 the account alert is
                // shown instead.
                if(user==null && operations.size()>12){
                    // Alert for Create Account
                    Alert_Max_Operation();
                }else{
                    // Both branches send ID 0 with the current client and list type; row clicks
                    // send the row's operation id instead.
                    if(Mode_UI.equals("mode1")){
                        Intent in = new Intent(List_vente.this, add_vente_rapide.class);
                        in.putExtra("ID", 0);
                        in.putExtra("id_client",ID_Client);
                        in.putExtra("type",vente_type);
                        startActivity(in);
                        overridePendingTransition(R.anim.fade_in2,R.anim.fade_out2);
                    }else if(Mode_UI.equals("mode2")){
                        Intent in = new Intent(List_vente.this, add_vente.class);
                        in.putExtra("ID", 0);
                        in.putExtra("id_client",ID_Client);
                        in.putExtra("type",vente_type);
                        startActivity(in);
                        overridePendingTransition(R.anim.fade_in2,R.anim.fade_out2);

                    }

                }
            }
        });
        // Language and UI mode are loaded before the first list load, so the rows' click handlers
        // already see the stored Mode_UI.
        Ini_Lang();
        Ini_Mode_UI();
        // 1  - afficher
        Show_All_Vente();

    }
    @Override
    protected void attachBaseContext(Context newBase)
    {
        // LocaleHelper.onAttach wraps the base context, so resources for this activity come from
        // the context it returns.
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

    public void Ini_Lang(){
        ImageView prec=findViewById(R.id.prec);
        DB_META meta=new DB_META(getApplicationContext());
        Lang=meta.Get_Lang();
        // For Arabic the back arrow is turned 180 degrees so it points the other way in a
        // right-to-left layout.
        if(Lang.equals("ar")){
            prec.setRotation(180);
        }
    }
    public void Ini_Mode_UI(){
        DB_META meta=new DB_META(getApplicationContext());
        Mode_UI=meta.Get_Mode_UI();
    }
    public void Alert_Max_Operation(){
        // Shown when a signed-out user passes the operation limit; the positive button only closes
        // the dialog, and the negative one opens the licence screen.
        FancyAlertDialog.Builder.with(this)
                .setTitle(getString(R.string.pro_account))
                .setBackgroundColor(Color.parseColor("#DF2E2E"))  //Don't pass R.color.colorvalue
                .setMessage(getString(R.string.info_account2))
                .setNegativeBtnText(getString(R.string.create_acount))
                .setPositiveBtnBackground(Color.parseColor("#16c79a"))  //Don't pass R.color.colorvalue
                .setPositiveBtnText(getString(R.string.ok))
                .setNegativeBtnBackground(Color.parseColor("#DF2E2E"))  //Don't pass R.color.colorvalue
                .setAnimation(Animation.SLIDE)
                .isCancellable(true)
                .setIcon(R.drawable.ic_info1, View.VISIBLE)
                .onPositiveClicked(new FancyAlertDialogListener() {
                    @Override
                    public void onClick(Dialog dialog) {
                    }
                })
                .onNegativeClicked(new FancyAlertDialogListener() {
                    @Override
                    public void onClick(Dialog dialog) {
                        startActivity(new Intent(List_vente.this,licence.class));
                        overridePendingTransition(R.anim.fade_in2,R.anim.fade_out2);
                    }
                })
                .build()
                .show();
    }
    // Show  Filter :
    // ===================================================================
    public void Show_Filter(){
        // Builds a three-choice status filter dialog; the choice is applied only when OK is
        // pressed, so closing it any other way leaves Type_Filter and the list as they were.
        LayoutInflater inflater = LayoutInflater.from(List_vente.this);
        final View view2 = inflater.inflate(R.layout.alert_filter_achat, null);
        final View Title = inflater.inflate(R.layout.view_tit, null);
        TextView txttitle=Title.findViewById(R.id.txt_tit);
        ImageView image=Title.findViewById(R.id.icon_tit);
        final CheckBox check0=view2.findViewById(R.id.checkBox_filter0);
        final CheckBox check1=view2.findViewById(R.id.checkBox_filter1);
        final CheckBox check2=view2.findViewById(R.id.checkBox_filter2);
        final ImageView filter=findViewById(R.id.filter);
        image.setBackground(getDrawable(R.drawable.ic_filter_no));
        txttitle.setText(getString(R.string.vente_item2));
        // init
        if(Type_Filter==0){
            check0.setChecked(true);
            check1.setChecked(false);
            check2.setChecked(false);
        }else if(Type_Filter==1){
            check0.setChecked(false);
            check1.setChecked(true);
            check2.setChecked(false);
        }else if(Type_Filter==2){
            check0.setChecked(false);
            check1.setChecked(false);
            check2.setChecked(true);
        }
        AlertDialog.Builder dialogModecc = new AlertDialog.Builder(List_vente.this);
        dialogModecc.setView(view2);
        dialogModecc.setIcon(R.drawable.ic_filter_no);
        dialogModecc.setCustomTitle(Title);
        // Event
        check0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                check1.setChecked(false);
                check2.setChecked(false);
            }
        });
        check1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                check0.setChecked(false);
                check2.setChecked(false);
            }
        });
        check2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                check0.setChecked(false);
                check1.setChecked(false);
            }
        });
        dialogModecc.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                try{

                    // If no box is checked, none of these branches run, and Type_Filter keeps its
                    // previous value before the list reloads.
                    if(check0.isChecked()){
                        Type_Filter=0;
                    }else if(check1.isChecked()){
                        Type_Filter=1;
                    }else if(check2.isChecked()){
                        Type_Filter=2;
                    }
                    // Load Operation
                    Show_All_Vente();
                    // The toolbar icon marks whether a status filter is active: 0 shows
                    // ic_filter_no, and 1 or 2 shows ic_filter_ok.
                    if(Type_Filter==0){
                        filter.setBackground(getDrawable(R.drawable.ic_filter_no));
                    }else{
                        filter.setBackground(getDrawable(R.drawable.ic_filter_ok));
                    }
                }catch (Exception e)
                {
                    FancyToast.makeText(List_vente.this, e.getMessage(), FancyToast.LENGTH_SHORT, FancyToast.ERROR, false).show();
                }
            }
        });
        final AlertDialog alertDialog = dialogModecc.create();
        alertDialog.show();

    }
    // Show the filtered Vente list
    public void Show_All_Vente(){
        ListView list=findViewById(R.id.list_vente);
        TextView textnotdata=findViewById(R.id.text_not_data);
        ArrayList<cls_operation> operations=new ArrayList<>();
        try {
            DB gst=new DB(List_vente.this);
            // Four queries combine client scope from vente_type with status from Type_Filter. For
            // example, vente_type 1 with filter 2 asks for status-2 sales of ID_Client, while
            // vente_type 0 with filter 0 asks for every sale.
            if(vente_type==1){
                if(Type_Filter==0){
                    operations=gst.Get_All_Operation_Type_and_Client(Type_Operation,ID_Client);
                }else{
                    operations=gst.Get_All_Operation_Type_Status_and_Client(Type_Operation,Type_Filter,ID_Client);
                }
            }else{
                if(Type_Filter==0){
                    operations=gst.Get_All_Operation_Type(Type_Operation);
                }else{
                    operations=gst.Get_All_Operation_Type_Status(Type_Operation,Type_Filter);
                }
            }

            // An empty result hides the list and shows the no-data text; any non-empty result gets
            // a newly built adapter on each load.
            if (operations.size()==0){
                list.setVisibility(View.GONE);
                textnotdata.setVisibility(View.VISIBLE);
            }
            else {
                // Show Vente
                Listresource_Vente listproduitadp = new Listresource_Vente(List_vente.this, operations);
                list.setAdapter(listproduitadp);
                list.setVisibility(View.VISIBLE);
                textnotdata.setVisibility(View.GONE);
            }
        }catch (Exception e){
            // The " - 1 !" suffix tags errors from loading, telling them apart from the delete
            // toasts tagged N° 2 and N° 3.
            FancyToast.makeText(List_vente.this,e.getMessage()+" - 1 !",FancyToast.LENGTH_LONG,FancyToast.ERROR,false).show();

        }
    }
    // get Devise Symbol
    public String Get_Devise_Symbol(){
        DB db=new DB(List_vente.this);
        cls_devise devise=db.Get_Devise();
        String curr ="";
        // With no currency record the symbol is empty, so amounts end in a trailing space only.
        if(devise!=null)curr=devise.getSymbol();
        return curr;
    }
    private String Get_Date_Text(int day1,int month1,int year1){
        // Date
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
        Calendar myCalendar = Calendar.getInstance();
        myCalendar.set(Calendar.YEAR, year1);
        // Calendar months are zero-based, so a stored month of 3 sets index 2; the result is
        // formatted as dd/MM/yyyy with Locale.US digits.
        myCalendar.set(Calendar.MONTH, month1-1);
        myCalendar.set(Calendar.DAY_OF_MONTH, day1);
        return  ""+sdf.format(myCalendar.getTime());
    }
    /**
     * Adapter over the list passed in by Show_All_Vente; positions index straight into it and also
     * serve as item ids.
     */
    class Listresource_Vente extends BaseAdapter {
        // Declare Variables
        Context context;
        ArrayList<cls_operation> operations;


        public Listresource_Vente(Context context, ArrayList<cls_operation> operations) {
            this.context = context;
            this.operations=operations;
        }

        @Override
        public int getCount() {
            return operations.size();
        }

        @Override
        public Object getItem(int i) {
            return operations.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            // A new row is inflated on every call, so all listeners and texts below are set fresh
            // for each position.
            view = getLayoutInflater().inflate(R.layout.item_vente, viewGroup, false);
            TextView txtrs=view.findViewById(R.id.txt_rs);
            TextView txtntl=view.findViewById(R.id.txt_solde);
            TextView txt_cat=view.findViewById(R.id.txt_cat);
            TextView txttotal=view.findViewById(R.id.txt_total);
            ImageView supp=view.findViewById(R.id.btn_sup);
            LinearLayout rebond=view.findViewById(R.id.left_rebond);

            // Get Position
            final cls_operation operation=operations.get(position);
            supp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // Only status 1 operations can be deleted; any other status shows the
                        // vente_alert7 warning instead of the confirm dialog.
                        if(operation.getStatus()==1){
                            LayoutInflater inflater = LayoutInflater.from(List_vente.this);
                            final View alert_vente_paie = inflater.inflate(R.layout.alert_item_txt, null);
                            final View Title = inflater.inflate(R.layout.view_tit, null);
                            TextView txttitle=Title.findViewById(R.id.txt_tit);
                            TextView txtalert=alert_vente_paie.findViewById(R.id.alert_txt);
                            ImageView image=Title.findViewById(R.id.icon_tit);
                            txttitle.setText(R.string.vente_alert6);
                            txtalert.setText(R.string.vente_alert5);
                            image.setBackgroundResource(R.drawable.ic_delete2);
                            // Delete
                            AlertDialog.Builder dialogModecc = new AlertDialog.Builder(List_vente.this);
                            dialogModecc.setView(alert_vente_paie);
                            dialogModecc.setCustomTitle(Title);
                            dialogModecc.setPositiveButton(getString(R.string.oui), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    try{
                                        // delete Mouvemement depot :
                                        DB db=new DB(List_vente.this);
                                        // Removal makes three calls on the operation id, then
                                        // Show_All_Vente rebuilds the list so the row disappears.
                                        // An exception in any call skips the later calls and shows
                                        // the N° 3 toast.
                                        db.Delete_All_Mouvement_Depot_By_Operation(operation.getId());
                                        // Delete Operation Depot :
                                        db.Delete_Operation_Depot(operation.getId());
                                        // Delete Operation
                                        db.Delete_Operation_Order(operation.getId());
                                        // Rafrech
                                        Show_All_Vente();
                                        FancyToast.makeText(List_vente.this, getString(R.string.vente_alert4), FancyToast.LENGTH_SHORT, FancyToast.SUCCESS, false).show();
                                    }catch (Exception e)
                                    {
                                        FancyToast.makeText(List_vente.this, e.getMessage()+" N° 3 ", FancyToast.LENGTH_LONG, FancyToast.ERROR, false).show();
                                    }
                                }});
                            dialogModecc.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                }});
                            final AlertDialog alertDialog = dialogModecc.create();
                            alertDialog.show();

                        }
                        else{
                            FancyToast.makeText(List_vente.this, getString(R.string.vente_alert7), FancyToast.LENGTH_SHORT, FancyToast.WARNING, false).show();
                        }
                    }catch (Exception e){
                        FancyToast.makeText(List_vente.this, e.getMessage()+" N° 2 ", FancyToast.LENGTH_LONG, FancyToast.ERROR, false).show();
                    }

                }
            });

            // Update Operation
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens the same editor as the add button, but with this operation's id along
                    // with the screen's client and list type.
                    if(Mode_UI.equals("mode1")){
                        Intent in = new Intent(List_vente.this, add_vente_rapide.class);
                        in.putExtra("ID", operation.getId());
                        in.putExtra("id_client",ID_Client);
                        in.putExtra("type",vente_type);
                        startActivity(in);
                        overridePendingTransition(R.anim.fade_in2,R.anim.fade_out2);
                    }else  if(Mode_UI.equals("mode2")){
                        Intent in = new Intent(List_vente.this, add_vente.class);
                        in.putExtra("ID", operation.getId());
                        in.putExtra("id_client",ID_Client);
                        in.putExtra("type",vente_type);
                        startActivity(in);
                        overridePendingTransition(R.anim.fade_in2,R.anim.fade_out2);
                    }

                }
            });
            DB db=new DB(List_vente.this);
            // Each row runs its own DB lookups for the total, the client and, through
            // Get_Devise_Symbol, the currency.
            double total=db.Get_Total_Operation(operation.getId());
            // Two decimals with English formatting: a total of 1234.5 shows as 1234.50 followed by
            // a space and the currency symbol.
            txttotal.setText(String.format(Locale.ENGLISH,"%.2f",total).replace(",",".")+" "+ Get_Devise_Symbol());
            cls_client client=db.Get_Client(operation.getId_person());
            txtrs.setText("N° Bon : "+operation.getNBon());
            txt_cat.setText(""+Get_Date_Text(operation.getJ(),operation.getM(),operation.getY()));
            // The client name comes from the operation's person id. After it, the left strip gets
            // bac7 for status 1 and bac8 for status 2, and other statuses keep the layout's
            // background.
            txtntl.setText(""+client.getRs());
            // set Rebond
            if(operation.getStatus()==1)rebond.setBackground(getDrawable(R.drawable.bac7));
            else  if(operation.getStatus()==2)rebond.setBackground(getDrawable(R.drawable.bac8));
            return view;
        }
    }
    @Override
    public void onBackPressed() {
        // Returns to where the list was opened from: the client sheet with the same id_client when
        // vente_type is 1, otherwise the main screen. CLEAR_TOP together with finish keeps this
        // screen off the back stack.
        if(vente_type==1){
            Intent ic=new Intent(List_vente.this, fiche_client.class);
            ic.putExtra("id_client",ID_Client);
            startActivity(ic.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
            overridePendingTransition(R.anim.fade_in2,R.anim.fade_out2);
            finish();
        }else{
            startActivity(new Intent(List_vente.this, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
            overridePendingTransition(R.anim.fade_in2,R.anim.fade_out2);
            finish();
        }

    }

}
