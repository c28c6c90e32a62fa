/*
 * Shows the purchase operations stored in the local DB as a list, filtered by status, and opens
 * the add or edit screens. onCreate wires the toolbar, reads the language and UI mode from
 * DB_META, then fills the list through Show_All_Achat, which rebuilds the adapter after every
 * filter change or delete. Each row queries DB again for its total, supplier and currency symbol,
 * and can open the editor or delete the operation. Get_Qte_Befor, Get_This_Valorisation and
 * Get_This_Qte_In_Uniter feed Set_New_PMP, which recomputes a product's weighted average cost
 * after new stock arrives.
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
import android.widget.Toast;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.welmelin.distribybasic.model.cls_devise;
import com.welmelin.distribybasic.model.cls_fourn;
import com.welmelin.distribybasic.model.cls_operation;
import com.welmelin.distribybasic.model.cls_produit;
import com.shashank.sony.fancydialoglib.Animation;
import com.shashank.sony.fancydialoglib.FancyAlertDialog;
import com.shashank.sony.fancydialoglib.FancyAlertDialogListener;
import com.shashank.sony.fancytoastlib.FancyToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class List_Achat extends Activity {

    /**
     * Operation type passed to every DB list query; stays 1 in this activity.
     */
    int Type_Operation=1;
    /**
     * 0 means no status filter; 1 or 2 is passed to the DB as the status to keep. Only the filter
     * dialog changes it.
     */
    int Type_Filter=0;
    String Lang="fr";
    /**
     * Holds "mode1" until Ini_Mode_UI loads the stored value. It picks the editor activity for
     * both the add button and row clicks; any value other than "mode1" or "mode2" makes those
     * clicks do nothing.
     */
    String Mode_UI="mode1";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list__achat);
        // ------------- les controls de bar --------- //
        ImageView prec=findViewById(R.id.prec);
        final ImageView add=findViewById(R.id.add);

        ImageView flt=findViewById(R.id.filter);
        flt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Show_Filter();
            }
        });
        prec.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DB db=new DB(List_Achat.this);
                FirebaseAuth auth= FirebaseAuth.getInstance();
                FirebaseUser user=auth.getCurrentUser();
                // Counts operations of every type, not only purchases.
                ArrayList<cls_operation> lst=db.Get_All_Operation();
                // With no signed-in Firebase user, the editor stays reachable while the count is
                // 12 or less: at 12 a thirteenth can still be added, at 13 the alert appears
                // instead.
                if(user==null&&lst.size()>12)
                    Alert_Max_Operation();
                else {
                    if(Mode_UI.equals("mode1")) {
                        Intent in = new Intent(List_Achat.this, add_achat_rapide.class);
                        // ID 0 is sent here, whereas a row click sends the existing operation's
                        // id.
                        in.putExtra("ID", 0);
                        startActivity(in);
                        overridePendingTransition(R.anim.fade_in2, R.anim.fade_out2);
                    }else if (Mode_UI.equals("mode2"))
                    {
                        Intent in=new Intent(List_Achat.this,add_achat.class);
                        in.putExtra("ID",0);
                        startActivity(in);
                        overridePendingTransition(R.anim.fade_in2, R.anim.fade_out2);
                    }
                }
            }
        });
        // Ini_Mode_UI runs before any click can read Mode_UI; the list is filled last, with
        // Type_Filter still 0, so every purchase is shown first.
        Ini_Lang();
        Ini_Mode_UI();
        Show_All_Achat();
    }


    protected void attachBaseContext(Context newBase) {
        // Every resource lookup in this activity goes through the context returned by
        // LocaleHelper.onAttach.
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }
    public void Ini_Lang()
    {
        ImageView prec=findViewById(R.id.prec);
        DB_META db=new DB_META(getApplicationContext());
        Lang=db.Get_Lang();
        // For Arabic the back arrow is turned 180 degrees so it points the other way in a
        // right-to-left layout.
        if (Lang.equals("ar"))
            prec.setRotation(180);
    }
    /**
     * Stock of a product in a depot is the sum of its positive movements minus the sum of its
     * negative ones. Any DB error shows a warning toast and yields 0.
     */
    public double Get_Qte_Befor(int id_product,int id_depot)
    {
        double qte_entr=0.0;
        double qte_sort=0.0;

        try {
           DB db=new DB(List_Achat.this);
            qte_entr=db.Get_Qte_Produit_positive_Befor(id_product,id_depot);
            qte_sort=db.Get_Qte_Produit_negative_Befor(id_product,id_depot);

        }catch (Exception ex)
        {
            FancyToast.makeText(List_Achat.this, ex.getMessage(), Toast.LENGTH_SHORT, FancyToast.WARNING, false).show();
            return 0.0;
        }
        return (qte_entr-qte_sort);
    }
    /**
     * New average cost equals the old stock valued at the product's current prix_mp plus the
     * incoming quantity at its price, divided by the combined converted quantity. Example with
     * unit 1: 10 in stock at 5, 5 arriving at 8, gives (50+40)/15 = 6.
     */
    public void Set_New_PMP(int id_produit,int id_depot,double qte,double prix,int unit)
    {
        DB db=new DB(List_Achat.this);
        cls_produit produit=db.Get_Produit(id_produit);
        double qte_befor=Get_Qte_Befor(id_produit,id_depot);
        double valorization=Get_This_Valorisation(qte_befor,unit,produit.getPrix_mp())+Get_This_Valorisation(qte,unit,prix);
        double qte_to_unit=Get_This_Qte_In_Uniter(qte_befor+qte,unit);
        // Dividing doubles by zero gives Infinity or NaN rather than throwing; the guard on the
        // next line keeps such a value from being stored.
        double new_pmp=valorization/qte_to_unit;
        if(qte_to_unit!=0) db.Update_PMP_Produit(id_produit,new_pmp);
    }
    /**
     * Splits qte into whole units and a fraction, turns the fraction into sub-units by multiplying
     * by unite, and prices the total sub-unit count. Example: qte 2.5, unite 12 gives 2*12 + 6 =
     * 30 sub-units times prix. A fraction that rounds up to a full unit carries: qte 2.99, unite
     * 12 gives 11.88, rounded to 12, so part_int becomes 3 and the count is 36.
     */
    public double Get_This_Valorisation(double qte,int unite,double prix)
    {
        double part_int=(int)qte;
        double part_float=(qte-part_int)*unite;
        double part1=0.0;
        //---- block de conversion ----//
        if (unite==1)
        {
            // Locale.ENGLISH keeps a dot as the decimal separator so parseDouble accepts the text.
            // With unite 1 the fraction is kept to three decimals, so 2.9996 becomes "1.000", hits
            // the carry below and counts as 3.
            String val=String.format(Locale.ENGLISH,"%.3f",part_float).replace(",",".");
            try {
                part1= Double.parseDouble(val);
            }catch (Exception es)
            {
                // On a parse failure part1 stays 0, so only the whole units count.
                Toast.makeText(List_Achat.this,"Double Value Incorrect",Toast.LENGTH_SHORT).show();
            }
        }
        else {
            // Any unite other than 1 rounds the fraction to whole sub-units.
            part1 = (int) Math.round(part_float);
        }
        //--------- block de Convert ----------//
        if (part1==unite)
        {
            part1=0.0;
            part_int=part_int+1;
        }
        double val=((part_int*unite)+part1)*prix;
        return val;
    }
    /**
     * Same split, rounding and carry as Get_This_Valorisation, but returns the bare sub-unit
     * count. Set_New_PMP divides by it, so both must convert a quantity the same way.
     */
    public double Get_This_Qte_In_Uniter(double qte,int unite)
    {
        double part_int=(int)qte;
        double part_float=(qte-part_int)*unite;
        double part1=0.0;
        //---- block de conversion ----//
        if (unite==1)
        {
            String val=String.format(Locale.ENGLISH,"%.3f",part_float).replace(",",".");
            try {
                part1= Double.parseDouble(val);
            }catch (Exception es)
            {
                Toast.makeText(List_Achat.this,"Double Value Incorrect",Toast.LENGTH_SHORT).show();
            }
        }
        else {
            part1 = (int) Math.round(part_float);
        }
        //--------- block de Convert ----------//
        if (part1==unite)
        {
            part1=0.0;
            part_int=part_int+1;
        }
        double val=((part_int*unite)+part1);
        return val;
    }

    public void Ini_Mode_UI()
    {
        DB_META db=new DB_META(getApplicationContext());
        Mode_UI=db.Get_Mode_UI();
    }
    public void Alert_Max_Operation()
    {
        // Pressing the positive button only closes the dialog; the negative button opens the
        // licence screen.
        FancyAlertDialog.Builder
                .with(List_Achat.this)
                .setTitle(getString(R.string.pro_account))
                .setBackgroundColor(Color.parseColor("#DF2E2E"))  // for @ColorRes use setBackgroundColorRes(R.color.colorvalue)
                .setMessage(getString(R.string.info_account2))
                .setNegativeBtnText(getString(R.string.create_acount))
                .setPositiveBtnBackground(Color.parseColor("#16c79a"))  // for @ColorRes use setPositiveBtnBackgroundRes(R.color.colorvalue)
                .setPositiveBtnText(getString(R.string.ok))
                .setNegativeBtnBackground(Color.parseColor("#DF2E2E"))  // for @ColorRes use setNegativeBtnBackgroundRes(R.color.colorvalue)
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
                        Intent in=new Intent(List_Achat.this,licence.class);
                        startActivity(in);
                        overridePendingTransition(R.anim.fade_in2, R.anim.fade_out2);
                    }
                })
                .build()
                .show();
    }
    /**
     * The three checkboxes act as a single choice for Type_Filter (0, 1, 2); the dialog opens with
     * the box for the current value ticked.
     */
    public void Show_Filter()
    {
        LayoutInflater in=LayoutInflater.from(List_Achat.this);
        View view_alert=in.inflate(R.layout.alert_filter_achat,null);
        View view_tit=in.inflate(R.layout.view_tit,null);
        TextView txt_tit=view_tit.findViewById(R.id.txt_tit);
        ImageView ic_tit=view_tit.findViewById(R.id.icon_tit);
        CheckBox ch1=view_alert.findViewById(R.id.checkBox_filter0);
        CheckBox ch2=view_alert.findViewById(R.id.checkBox_filter1);
        CheckBox ch3=view_alert.findViewById(R.id.checkBox_filter2);
        // Looked up here so the OK handler can switch the toolbar icon after the filter changes.
        ImageView flt=findViewById(R.id.filter);

        ic_tit.setBackground(getDrawable(R.drawable.ic_filter_no));
        txt_tit.setText(getString(R.string.achat_item2));

        if (Type_Filter==0)
        {
            ch1.setChecked(true);
            ch2.setChecked(false);
            ch3.setChecked(false);
        }
        else
        if (Type_Filter==1)
        {
            ch1.setChecked(false);
            ch2.setChecked(true);
            ch3.setChecked(false);
        }
        else
        if (Type_Filter==2)
        {
            ch1.setChecked(false);
            ch2.setChecked(false);
            ch3.setChecked(true);
        }
        AlertDialog.Builder alert=new AlertDialog.Builder(List_Achat.this);
        alert.setView(view_alert);
        alert.setIcon(R.drawable.ic_filter_no);
        alert.setCustomTitle(view_tit);
        // Each click clears the other two boxes but does not force the clicked one on. If the user
        // unticks every box and presses OK, no branch matches and Type_Filter keeps its previous
        // value.
        ch1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ch2.setChecked(false);
                ch3.setChecked(false);
            }
        });
        ch2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ch1.setChecked(false);
                ch3.setChecked(false);
            }
        });
        ch3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ch1.setChecked(false);
                ch2.setChecked(false);
            }
        });
        alert.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    if (ch1.isChecked())
                        Type_Filter=0;
                    else
                    if (ch2.isChecked())
                        Type_Filter=1;
                    else
                    if (ch3.isChecked())
                        Type_Filter=2;
                    // The list is reloaded before the icon is updated; the icon shows ic_filter_ok
                    // for any filter other than 0.
                    Show_All_Achat();
                    if (Type_Filter==0)
                        flt.setBackground(getDrawable(R.drawable.ic_filter_no));
                    else
                        flt.setBackground(getDrawable(R.drawable.ic_filter_ok));
                }catch (Exception ex)
                {
                    FancyToast.makeText(List_Achat.this, ex.getMessage(), Toast.LENGTH_SHORT, FancyToast.ERROR, false).show();
                }
            }
        });
        alert.create().show();
    }

    /**
     * Picks the unfiltered or status-filtered query from Type_Filter. An empty result hides the
     * list and shows the no-data text; otherwise a fresh adapter replaces the old one.
     */
    public void Show_All_Achat()
    {
        ListView list=findViewById(R.id.list_achats);
        TextView txt=findViewById(R.id.text_not_data);
        try {
            DB db=new DB(List_Achat.this);
            ArrayList<cls_operation> lst;
            if (Type_Filter==0)
            {
                lst=db.Get_All_Operation_Type(Type_Operation);
            }
            else
            {
                lst=db.Get_All_Operation_Type_Status(Type_Operation,Type_Filter);
            }

            if (lst.size()==0)
            {
                list.setVisibility(View.GONE);
                txt.setVisibility(View.VISIBLE);
            }
            else {
                list.setAdapter(new Listresource_Achat(List_Achat.this,lst));
                list.setVisibility(View.VISIBLE);
                txt.setVisibility(View.GONE);
            }
        }catch (Exception ex)
        {
            // The " - 1 !" suffix tells this error apart from the row-level ones tagged "N° 2" and
            // "N° 3".
            FancyToast.makeText(List_Achat.this, ex.getMessage()+" - 1 !", Toast.LENGTH_LONG, FancyToast.ERROR, false).show();
        }
    }
    /**
     * Returns an empty string when no currency record exists. getView calls it for every row,
     * opening a DB each time.
     */
    public String Get_Devise_Symbol()
    {
        DB db=new DB(List_Achat.this);
        cls_devise devise=db.Get_Devise();
        if (devise!=null)
        {
            return devise.getSymbol();
        }
        else
            return "";
    }
    /**
     * m is 1-based and shifted to Calendar's 0-based month, so m=1 sets January. The time of day
     * is kept from the current instant but the pattern prints only day, month and year.
     */
    private String Get_Date_Text(int j,int m,int y)
    {
        SimpleDateFormat df=new SimpleDateFormat("dd/MM/yyyy", Locale.US);
        Calendar dt = Calendar.getInstance();
        dt.set(Calendar.YEAR,y);
        dt.set(Calendar.MONTH, m-1);
        dt.set(Calendar.DAY_OF_MONTH,j);
        String d=df.format(dt.getTime());
        return d;
    }
    @Override
    public void onBackPressed() {
        Intent in=new Intent(List_Achat.this,MainActivity.class);
        startActivity(in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        overridePendingTransition(R.anim.fade_in2, R.anim.fade_out2);
        finish();
    }
    /**
     * Adapter over the list passed in at construction; getItemId returns the position, not the
     * operation id.
     */
    class Listresource_Achat extends BaseAdapter
    {
        Context contx;
        ArrayList<cls_operation> lstp;
        public Listresource_Achat(Context contx,ArrayList<cls_operation> lst) {
            this.contx = contx;
            this.lstp=lst;
        }

        @Override
        public int getCount() {
            return lstp.size();
        }

        @Override
        public Object getItem(int position) {
            return lstp.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call and convertView is never reused, so every row's
            // listeners capture that row's own operation.
            View row= getLayoutInflater().inflate(R.layout.item_achat,parent,false);
            TextView txt_rs=row.findViewById(R.id.txt_rs);
            TextView txt_solde=row.findViewById(R.id.txt_solde);
            TextView txt_cat=row.findViewById(R.id.txt_cat);
            TextView txt_total=row.findViewById(R.id.txt_total);
            final ImageView btn_sup=row.findViewById(R.id.btn_sup);
            LinearLayout left_swipe=row.findViewById(R.id.left_rebond);
            final cls_operation temp=lstp.get(position);
            btn_sup.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Only operations with status 1 can be deleted after confirmation; any
                        // other status gets a warning toast.
                        if(temp.getStatus()==1) {
                            LayoutInflater in =LayoutInflater.from(List_Achat.this);
                            View view_msg= in.inflate(R.layout.alert_item_txt,null);
                            View view_tit=in.inflate(R.layout.view_tit,null);
                            TextView tit=view_tit.findViewById(R.id.txt_tit);
                            TextView msg=view_msg.findViewById(R.id.alert_txt);
                            ImageView ic_tit=view_tit.findViewById(R.id.icon_tit);
                            tit.setText(R.string.achat_alert6);
                            msg.setText(R.string.achat_alert5);
                            ic_tit.setBackgroundResource(R.drawable.ic_delete2);
                            AlertDialog.Builder alert=new AlertDialog.Builder(List_Achat.this);
                            alert.setView(view_msg);
                            alert.setCustomTitle(view_tit);
                            alert.setPositiveButton(getString(R.string.oui), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    try {
                                        DB db=new DB(List_Achat.this);
                                        // Deletes the operation's depot movements, then its depot
                                        // record, then its order record, all keyed by the
                                        // operation id. If one call throws, the remaining deletes
                                        // are skipped and the "N° 3" error toast appears.
                                        db.Delete_All_Mouvement_Depot_By_Operation(temp.getId());
                                        db.Delete_Operation_Depot(temp.getId());
                                        db.Delete_Operation_Order(temp.getId());
                                        // Reloading rebuilds the adapter, so the deleted row
                                        // disappears under the current filter.
                                        Show_All_Achat();
                                        FancyToast.makeText(List_Achat.this, getString(R.string.achat_alert4), Toast.LENGTH_SHORT, FancyToast.SUCCESS, false).show();
                                    }catch (Exception ex)
                                    {
                                        FancyToast.makeText(List_Achat.this, ex.getMessage()+" N° 3 ", Toast.LENGTH_LONG, FancyToast.ERROR, false).show();
                                    }
                                }
                            });
                            alert.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            });
                            alert.show();
                        }else
                            FancyToast.makeText(List_Achat.this, getString(R.string.achat_alert7), Toast.LENGTH_SHORT, FancyToast.WARNING, false).show();
                    }catch (Exception ex)
                    {
                        FancyToast.makeText(List_Achat.this, ex.getMessage()+" N° 2 ", Toast.LENGTH_LONG, FancyToast.ERROR, false).show();
                    }
                }
            });
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses the same mode dispatch as the add button, but sends this row's
                    // operation id.
                    if(Mode_UI.equals("mode1")) {
                        Intent in = new Intent(List_Achat.this, add_achat_rapide.class);
                        in.putExtra("ID", temp.getId());
                        startActivity(in);
                        overridePendingTransition(R.anim.fade_in2, R.anim.fade_out2);
                    }else if (Mode_UI.equals("mode2"))
                    {

                        Intent in=new Intent(List_Achat.this,add_achat.class);
                        in.putExtra("ID",temp.getId());
                        startActivity(in);
                        overridePendingTransition(R.anim.fade_in2, R.anim.fade_out2);
                    }
                }
            });
            // Each row makes its own DB calls for the operation total and for the supplier found
            // through id_person.
            DB db=new DB(List_Achat.this);
            double total=db.Get_Total_Operation(temp.getId());
            cls_fourn fourn=db.Get_Fourn(temp.getId_person());
            txt_rs.setText("N° Bon : "+temp.getNBon());
            txt_cat.setText(""+Get_Date_Text(temp.getJ(),temp.getM(),temp.getY()));
            txt_solde.setText(""+fourn.getRs());
            // Total printed with two decimals and a dot separator, then the currency symbol:
            // 1234.5 becomes "1234.50" followed by a space and the symbol.
            txt_total.setText(String.format(Locale.ENGLISH,"%.2f",total).replace(",",".")+" "+Get_Devise_Symbol());
            // Status 1 gets background bac7 and status 2 gets bac8; any other status keeps the
            // layout's default background.
            if (temp.getStatus()==1)
            {
                left_swipe.setBackground(getDrawable(R.drawable.bac7));
            }else
            if (temp.getStatus()==2)
            {
                left_swipe.setBackground(getDrawable(R.drawable.bac8));
            }
            return row;
        }
    }
}
