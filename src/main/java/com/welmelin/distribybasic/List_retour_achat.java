/*
 * Lists stored operations whose type equals Type_Operation (3), optionally narrowed by status, and
 * opens an add or edit form for them or deletes them. onCreate wires the back, add and filter
 * buttons, then loads the language and UI mode from DB_META and fills the list through
 * Show_All_Retour_Achat. Show_Filter writes the chosen status into Type_Filter and reloads the
 * list, so Type_Filter is the state shared between the filter dialog, the query and the filter
 * icon. The inner adapter runs its own DB queries for each row to show total, supplier name and
 * date. A row's delete button removes the operation's stock movements, its depot operation and
 * then the operation itself. Back navigation always returns to MainActivity.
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
import com.welmelin.distribybasic.model.cls_devise;
import com.welmelin.distribybasic.model.cls_fourn;
import com.welmelin.distribybasic.model.cls_operation;
import com.shashank.sony.fancydialoglib.Animation;
import com.shashank.sony.fancydialoglib.FancyAlertDialog;
import com.shashank.sony.fancydialoglib.FancyAlertDialogListener;
import com.shashank.sony.fancytoastlib.FancyToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class List_retour_achat extends Activity {
    /**
     * Passed to every list query, so only operations of this type are shown.
     */
    int Type_Operation=3;
    /**
     * Status filter: 0 means no status filter, 1 or 2 restricts the query to that status. It is
     * changed only by the filter dialog's OK button.
     */
    int Type_Filter =0;
    /**
     * Holds the code read from DB_META in Ini_Lang; stays "fr" until that runs.
     */
    String Lang="fr";
    /**
     * Read from DB_META in Ini_Mode_UI. "mode1" opens add_retour_achat_rapide and "mode2" opens
     * add_retour_achat; any other value makes the add button and row taps do nothing.
     */
    String Mode_UI="mode1";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The click listeners are only attached here, and Ini_Mode_UI runs later in the same call,
        // so Mode_UI is loaded before any click can read it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_retour_achat);
        ImageView prec = findViewById(R.id.prec);
        ImageView add = findViewById(R.id.add);
        ImageView btn_filter = findViewById(R.id.filter);


        btn_filter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Show_Filter();
            }
        });

        //Button Precedent...
        prec.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               onBackPressed();
            }
        });

        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DB db = new DB(List_retour_achat.this);
                FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
                ArrayList<cls_operation> lst = db.Get_All_Operation();
                // Get_All_Operation is not filtered by type, so the limit counts every stored
                // operation. With no signed-in Firebase user, 13 operations block adding and 12
                // still allow it.
                if (user==null && lst.size()>12 ){
                    Alert_Max_Operation();
                }else{
                    if (Mode_UI.equals("mode1")) {
                        Intent int_add = new Intent(List_retour_achat.this, add_retour_achat_rapide.class);
                        // ID 0 opens the form for a new operation; row taps pass the operation's
                        // real id instead.
                        int_add.putExtra("ID", 0);
                        startActivity(int_add);
                        overridePendingTransition(R.anim.fade_in2, R.anim.fade_out2);
                    }else if (Mode_UI.equals("mode2")){
                        Intent int_add = new Intent(List_retour_achat.this, add_retour_achat.class);
                        int_add.putExtra("ID", 0);
                        startActivity(int_add);
                        overridePendingTransition(R.anim.fade_in2, R.anim.fade_out2);
                    }
                }
            }
        });


        //Initialisation de la langue Header sur la langue par défaut...
        Ini_Lang();

        //Initialisation mode de l'interface utilisateur...
        Ini_Mode_UI();

        //Show All Retour des Achats...
        Show_All_Retour_Achat();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context through LocaleHelper before the activity uses it, so strings load
        // in the stored locale.
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

    public void Ini_Lang (){
        ImageView back = findViewById(R.id.prec);

        DB_META db_meta = new DB_META(getApplicationContext());
        String lang = db_meta.Get_Lang();
        this.Lang = lang;

        // For "ar" the back arrow is rotated 180 degrees so it points the other way, matching a
        // right-to-left layout.
        if (lang.equals("ar")){
            back.setRotation(180);
        }
    }

    public void Ini_Mode_UI () {
        DB_META db_meta = new DB_META(getApplicationContext());
        this.Mode_UI= db_meta.Get_Mode_UI();
    }
    public void Alert_Max_Operation(){
        // Only the negative button does anything: it opens the licence screen. The positive button
        // and a cancel just close the dialog.
        FancyAlertDialog.Builder.with(this)
                .setTitle(getString(R.string.pro_account))
                .setBackgroundColor(Color.parseColor("#DF2E2E"))//Don't pass R.color.colorvalue
                .setMessage(getString(R.string.info_account2))
                .setNegativeBtnText(getString(R.string.create_acount))
                .setPositiveBtnBackground(Color.parseColor("#16c79a"))//Don't pass R.color.colorvalue
                .setPositiveBtnText(getString(R.string.ok))
                .setNegativeBtnBackground(Color.parseColor("#DF2E2E"))//Don't pass R.color.colorvalue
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
                        Intent int_licence = new Intent(List_retour_achat.this, licence.class);
                        startActivity(int_licence);
                        overridePendingTransition(R.anim.fade_in2, R.anim.fade_out2);
                    }
                })
                .build()
                .show();
    }

    /**
     * Builds the filter dialog from fresh layouts each time. Nothing changes until OK is pressed,
     * and then the list reloads.
     */
    public void Show_Filter (){
        final LayoutInflater inflater = LayoutInflater.from(List_retour_achat.this);
        final View vu = inflater.inflate(R.layout.alert_filter_achat, null);
        final View vt = inflater.inflate(R.layout.view_tit, null);
        TextView txt_tit = vt.findViewById(R.id.txt_tit);
        ImageView icon_tit = vt.findViewById(R.id.icon_tit);
        CheckBox checkBox_filter0 = vu.findViewById(R.id.checkBox_filter0);
        CheckBox checkBox_filter1 = vu.findViewById(R.id.checkBox_filter1);
        CheckBox checkBox_filter2 = vu.findViewById(R.id.checkBox_filter2);
        ImageView btn_filter = findViewById(R.id.filter);


        icon_tit.setBackground(getDrawable(R.drawable.ic_filter_no));
        txt_tit.setText(getString(R.string.achat_item3));

        // Pre-checks the box that matches the current filter, so reopening the dialog shows the
        // active choice.
        if (Type_Filter == 0){
            checkBox_filter0.setChecked(true);
            checkBox_filter1.setChecked(false);
            checkBox_filter2.setChecked(false);
        }else if (Type_Filter == 1){
            checkBox_filter0.setChecked(false);
            checkBox_filter1.setChecked(true);
            checkBox_filter2.setChecked(false);
        }else if (Type_Filter == 2){
            checkBox_filter0.setChecked(false);
            checkBox_filter1.setChecked(false);
            checkBox_filter2.setChecked(true);
        }
        AlertDialog.Builder bdr = new AlertDialog.Builder(List_retour_achat.this);
        bdr.setView(vu);
        bdr.setIcon(R.drawable.ic_filter_no);
        bdr.setCustomTitle(vt);
        // These listeners make the three boxes behave like radio buttons by clearing the other
        // two. Tapping the checked box still unchecks it, which can leave none checked.
        checkBox_filter0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkBox_filter1.setChecked(false);
                checkBox_filter2.setChecked(false);
            }
        });
        checkBox_filter1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkBox_filter0.setChecked(false);
                checkBox_filter2.setChecked(false);
            }
        });
        checkBox_filter2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkBox_filter0.setChecked(false);
                checkBox_filter1.setChecked(false);
            }
        });
        bdr.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                try {
                    // If no box is checked, Type_Filter keeps its previous value and the list is
                    // reloaded unchanged.
                    if (checkBox_filter0.isChecked()){
                        Type_Filter =0;
                    }else if (checkBox_filter1.isChecked()){
                        Type_Filter =1;
                    }else if (checkBox_filter2.isChecked()){
                        Type_Filter =2;
                    }
                    //Show All Retour des Achats...
                    Show_All_Retour_Achat();
                    // The icon shows whether a status filter is active: ic_filter_no for 0 and
                    // ic_filter_ok for 1 or 2.
                    if (Type_Filter ==0){
                        btn_filter.setBackground(getDrawable(R.drawable.ic_filter_no));
                    }else{
                        btn_filter.setBackground(getDrawable(R.drawable.ic_filter_ok));
                    }
                }catch (Exception ex){
                    // Any exception from the reload or the icon change is shown as a short error
                    // toast instead of ending the activity.
                    FancyToast.makeText(List_retour_achat.this,ex.getMessage(),FancyToast.LENGTH_SHORT,FancyToast.ERROR,false).show();
                }
            }
        });
        AlertDialog dlg = bdr.create();
        dlg.show();
    }

    /**
     * Called at startup, after the filter is applied and after each deletion. A new adapter is
     * built each time, so rows always reflect the current DB content.
     */
    public void Show_All_Retour_Achat (){
        ListView lst = findViewById(R.id.list_achats);
        TextView txt_notdata = findViewById(R.id.text_not_data);
        try{
            DB db =new DB(this);
            ArrayList<cls_operation> lst_opr;
            // Filter 0 uses the type-only query. Otherwise Type_Filter is passed as the status, so
            // filter 1 shows status-1 operations.
            if (Type_Filter ==0){
                lst_opr= db.Get_All_Operation_Type(Type_Operation);
            }else{
                lst_opr= db.Get_All_Operation_Type_Status(Type_Operation,Type_Filter);
            }
            // An empty result hides the list and shows the placeholder text. The old adapter stays
            // attached, but its list is hidden.
            if (lst_opr.size()==0){
                lst.setVisibility(View.GONE);
                txt_notdata.setVisibility(View.VISIBLE);
            }else{
                Listresource_Retour_Achat adp =new Listresource_Retour_Achat(this,lst_opr);
                lst.setAdapter(adp);
                lst.setVisibility(View.VISIBLE);
                txt_notdata.setVisibility(View.GONE);
            }
        }catch (Exception ex){
            // The " - 1 !" suffix tells this error toast apart from the delete paths, which use "
            // N° 2 " and " N° 3 ".
            FancyToast.makeText(this,ex.getMessage()+" - 1 !",FancyToast.LENGTH_LONG,FancyToast.ERROR,false).show();
        }
    }

    /**
     * Holds the list it was given. Positions map directly to indexes in lstp.
     */
    class Listresource_Retour_Achat extends BaseAdapter{
        Context contx;
        ArrayList<cls_operation> lstp ;
        public Listresource_Retour_Achat(Context contx,ArrayList<cls_operation>lstp){
            this.contx=contx;
            this.lstp=lstp;
        }

        @Override
        public int getCount() {
            return this.lstp.size();
        }

        @Override
        public Object getItem(int i) {
            return this.lstp.get(i);
        }

        @Override
        public long getItemId(int i) {
            // Returns the position, not the operation id; the click handlers below read the id
            // from the captured operation.
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // Inflates a new row on every call and ignores the recycled view, so each bind also
            // reruns the per-row DB queries below.
            view=getLayoutInflater().inflate(R.layout.item_achat,viewGroup,false);
            TextView num_bon= view.findViewById(R.id.txt_rs);
            TextView solde= view.findViewById(R.id.txt_solde);
            TextView date= view.findViewById(R.id.txt_cat);
            TextView total_gen= view.findViewById(R.id.txt_total);
            ImageView sup= view.findViewById(R.id.btn_sup);
            LinearLayout layout_left= view.findViewById(R.id.left_rebond);
            // Captured as final so the delete and open listeners act on this row's operation even
            // after the list scrolls.
            final cls_operation operation = this.lstp.get(i);


            sup.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try{
                        // Only status-1 operations can be deleted. Any other status shows a
                        // warning toast and deletes nothing.
                        if (operation.getStatus()==1) {
                            final LayoutInflater inflater = LayoutInflater.from(List_retour_achat.this);
                            final View vu = inflater.inflate(R.layout.alert_item_txt, null);
                            final View vt = inflater.inflate(R.layout.view_tit, null);
                            TextView txt_tit = vt.findViewById(R.id.txt_tit);
                            TextView txt = vu.findViewById(R.id.alert_txt);
                            ImageView img = vt.findViewById(R.id.icon_tit);
                            txt_tit.setText(R.string.r_achat_alert6);
                            txt.setText(R.string.r_achat_alert5);
                            img.setBackgroundResource(R.drawable.ic_delete2);
                            AlertDialog.Builder bdr = new AlertDialog.Builder(List_retour_achat.this);
                            bdr.setView(vu);
                            bdr.setCustomTitle(vt);
                            bdr.setPositiveButton(getString(R.string.oui), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    // Deletes in this order: stock movements, then the depot
                                    // operation, then the operation, so rows tied to the operation
                                    // id go before the operation row. Any exception becomes an
                                    // error toast marked " N° 3 ".
                                    try {
                                        DB db = new DB(List_retour_achat.this);
                                        //Supp de toutes les lignes mouvement de dépot d'une operation...
                                        db.Delete_All_Mouvement_Depot_By_Operation(operation.getId());
                                        //Delete Operation Depot
                                        db.Delete_Operation_Depot(operation.getId());
                                        //Delete Operation
                                        db.Delete_Operation_Order(operation.getId());
                                        // Reloading rebuilds the adapter, so the deleted row
                                        // disappears and the placeholder shows if the list is now
                                        // empty.
                                        Show_All_Retour_Achat();
                                        FancyToast.makeText(List_retour_achat.this, getString(R.string.r_achat_alert4), FancyToast.LENGTH_SHORT, FancyToast.SUCCESS, false).show();
                                    } catch (Exception ex) {
                                        FancyToast.makeText(List_retour_achat.this, (ex.getMessage() + " N° 3 "), FancyToast.LENGTH_LONG, FancyToast.ERROR, false).show();
                                    }
                                }
                            });
                            bdr.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {

                                }
                            });
                            bdr.show();
                        }else{
                            //FOR Status Bon Condition...
                            FancyToast.makeText(List_retour_achat.this,getString(R.string.r_achat_alert7),FancyToast.LENGTH_SHORT,FancyToast.WARNING,false).show();
                        }
                    }catch (Exception ex){
                        FancyToast.makeText(List_retour_achat.this,ex.getMessage()+" N° 2 ",FancyToast.LENGTH_LONG,FancyToast.ERROR,false).show();
                    }
                }
            });


            // Tapping the row opens the same form as the add button, but with this operation's id
            // so the form edits it.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(Mode_UI.equals("mode1")) {
                        Intent int_add = new Intent(List_retour_achat.this, add_retour_achat_rapide.class);
                        int_add.putExtra("ID", operation.getId());
                        startActivity(int_add);
                        overridePendingTransition(R.anim.fade_in2, R.anim.fade_out2);
                    }else if (Mode_UI.equals("mode2")){
                        Intent int_add = new Intent(List_retour_achat.this, add_retour_achat.class);
                        int_add.putExtra("ID", operation.getId());
                        startActivity(int_add);
                        overridePendingTransition(R.anim.fade_in2, R.anim.fade_out2);
                    }
                }
            });
            // Each row opens the DB to get the operation total and the supplier found by
            // getId_person.
            DB db= new DB(List_retour_achat.this);
            double total = db.Get_Total_Operation(operation.getId());
            cls_fourn fourn = db.Get_Fourn(operation.getId_person());

            num_bon.setText("N° Bon : "+operation.getNBon());
            // Formats with two decimals and a dot separator, then appends the currency symbol,
            // e.g. 1234.5 becomes "1234.50" plus the symbol. Get_Devise_Symbol runs another DB
            // query for every row.
            total_gen.setText(String.format(Locale.ENGLISH,"%.2f",total).replace(",",".")+" "+ Get_Devise_Symbol());
            String Date_Text = Get_Date_Text(operation.getJ(),operation.getM(),operation.getY());
            date.setText(""+Date_Text);
            solde.setText(""+fourn.getRs());
            //Traitement left bonde selon le status du bon...
            if (operation.getStatus()==1){
                // Status 1 shows the bac7 strip and status 2 shows bac8. Any other status keeps
                // the layout's default background.
                layout_left.setBackground(getDrawable(R.drawable.bac7));
            }else if(operation.getStatus()==2){
                layout_left.setBackground(getDrawable(R.drawable.bac8));
            }
            return view;
        }
    }
    /**
     * Returns the symbol of the stored currency, or an empty string when Get_Devise returns null,
     * so the total prints without a symbol.
     */
    public String Get_Devise_Symbol (){
        DB db = new DB(this);
        cls_devise devise = db.Get_Devise();
        String symbol ="";
        if (devise!=null){
            symbol=devise.getSymbol();
        }
        return symbol;
    }
    /**
     * Builds the date from day j, month m and year y. The month is 1-based here, while Calendar
     * months start at 0, hence m - 1.
     */
    private String Get_Date_Text (int j,int m,int y){
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.YEAR, y);
        cal.set(Calendar.MONTH, m - 1);
        cal.set(Calendar.DAY_OF_MONTH, j);
        // Only day, month and year are set; the time stays the current time and is not printed.
        // For example, j=5 and m=3 format as "05/03/" followed by the four-digit year.
        String formattedDate = sdf.format(cal.getTime());
        return formattedDate;
    }

    @Override
    public void onBackPressed() {
        Intent int_main = new Intent(List_retour_achat.this, MainActivity.class);
        // FLAG_ACTIVITY_CLEAR_TOP reuses MainActivity if it is already in the task and clears the
        // activities above it; finish then closes this screen, so back never returns to the
        // default previous screen.
        startActivity(int_main.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        overridePendingTransition(R.anim.fade_in2, R.anim.fade_out2);
        finish();
    }
}
