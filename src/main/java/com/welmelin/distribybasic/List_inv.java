/*
 * Lists the stored operations of one fixed type (Type_Operation) and lets the user create, open,
 * filter and delete them. onCreate wires the back, add and filter buttons, sets the
 * language-dependent arrow, then fills the list with Show_All_Inv. The add button reserves an id
 * and a per-month document number, inserts the records and opens add_inv with that id. The filter
 * dialog writes Type_Filter and reloads the list. Each row shows a money total from
 * Calcul_Total_Ecart, which relies on EnCoding_Qte_E leaving its results in the shared PACK_E and
 * PIECE_E fields.
 */
package com.welmelin.distribybasic;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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

import com.welmelin.distribybasic.model.cls_devise;
import com.welmelin.distribybasic.model.cls_mouvement;
import com.welmelin.distribybasic.model.cls_numeration;
import com.welmelin.distribybasic.model.cls_operation;
import com.welmelin.distribybasic.model.cls_order_operation;
import com.shashank.sony.fancytoastlib.FancyToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class List_inv extends Activity {
    /**
     * Operation type code used for every query, for the document numbering and for new records
     * created here.
     */
    int Type_Operation=7;
    /**
     * 0 lists every status; 1 or 2 is passed as the status to Get_All_Operation_Type_Status and
     * selects the matching filter checkbox.
     */
    int Type_Filter=0;
    /**
     * Scratch outputs of EnCoding_Qte_E (whole packs and loose pieces), read by Calcul_Total_Ecart
     * straight after each call, so their values only hold until the next call.
     */
    double PACK_E = 0;
    double PIECE_E = 0;
    /**
     * Defaults to "fr" until Ini_Lang replaces it with the stored language.
     */
    String Lang="fr";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_inv);
        ImageView prec=findViewById(R.id.prec);
        ImageView add=findViewById(R.id.add);
        ImageView filter=findViewById(R.id.filter);

        filter.setOnClickListener(new View.OnClickListener() {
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
                // The new id is one past what Get_Next_Id returns for "order_operation", and the
                // same id goes into the order row, the operation row and the ID extra passed to
                // add_inv.
                DB mydb=new DB(List_inv.this);
                int id=mydb.Get_Next_Id("order_operation");
                id=id+1;
                Calendar c =Calendar.getInstance();
                String campe=mydb.Get_Operation_Type(Type_Operation).getLabel();
                int Y=c.get(Calendar.YEAR);
                // Calendar.MONTH is zero-based, so one is added to get 1 to 12, the form used by
                // numbering and by Coding_N_DOC.
                int M=c.get(Calendar.MONTH)+1;
                int J=c.get(Calendar.DAY_OF_MONTH);
                // The sequence number depends on type, month and year. It is only recorded by
                // Insert_Numeration below once the operation insert succeeds.
                int num=mydb.Get_Next_Numeration(Type_Operation,M,Y);
                String N_Doc=""+Coding_N_DOC(campe,num,M,Y);
                mydb.Insert_Operation_Order(new cls_order_operation(id,1));
                // Only when Insert_Operation reports success is the number recorded and the editor
                // opened; otherwise the click has no visible effect.
                if(mydb.Insert_Operation(new cls_operation(id,0,N_Doc,Y, M, J,Type_Operation,0,1,0,0.00,0.00,0,0))){
                    mydb.Insert_Numeration(new cls_numeration(0,Type_Operation,num,Y,M));
                    Intent intent=new Intent(List_inv.this,add_inv.class);
                    intent.putExtra("ID",id);
                    startActivity(intent);
                    overridePendingTransition(R.anim.fade_in2, R.anim.fade_out2);

                }
            }
        });
        // Runs before the list is filled, so Lang is already set when the rows are drawn.
        Ini_Lang();
        Show_All_Inv();
    }
    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context through LocaleHelper.onAttach so resources load in the language
        // it selects.
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }
    public void Ini_Lang(){
        ImageView prec=findViewById(R.id.prec);
        DB_META db_meta=new DB_META(getApplicationContext());
        Lang=db_meta.Get_Lang();
        // For Arabic the back arrow is turned 180 degrees so it points the right-to-left way.
        if(Lang.equals("ar")){
            prec.setRotation(180);
        }
    }
    /**
     * Pads num and M to at least two digits and joins them after the label. With num 7, M 3 and
     * year Y it gives label + "07/03/" + Y. A num of 123 is appended unchanged.
     */
    public String Coding_N_DOC(String campe, int num, int M, int Y) {
        String N_DOC = null;
        if (num < 10) {
            N_DOC = campe + "0" + num;
        } else {
            N_DOC = campe + num;
        }
        if (M < 10) {
            N_DOC += "/0" + M;
        } else {
            N_DOC += "/" + M;
        }
        N_DOC += "/" + Y;
        return N_DOC;
    }
    /**
     * Builds a dialog with three checkboxes that act as one choice, pre-checks the box matching
     * Type_Filter, and applies the choice only when OK is pressed.
     */
    public void Show_Filter(){
        LayoutInflater inflater2 = LayoutInflater.from(this);
        View subView2 = inflater2.inflate(R.layout.alert_filter_achat, null);
        View customTitleView2 = inflater2.inflate(R.layout.view_tit, null);
        TextView txt_tit2 = customTitleView2.findViewById(R.id.txt_tit);
        ImageView ic_tit2 = customTitleView2.findViewById(R.id.icon_tit);

        CheckBox CheckBox_filter0 = subView2.findViewById(R.id.checkBox_filter0);
        CheckBox CheckBox_filter1 = subView2.findViewById(R.id.checkBox_filter1);
        CheckBox CheckBox_filter2 = subView2.findViewById(R.id.checkBox_filter2);

        ImageView filter=findViewById(R.id.filter);



        ic_tit2.setBackground(getDrawable(R.drawable.ic_filter_no));
        txt_tit2.setText(getString(R.string.stock_item3));

        // Any Type_Filter outside 0 to 2 leaves all three boxes in their layout state.
        if(Type_Filter==0){
            CheckBox_filter0.setChecked(true);
            CheckBox_filter1.setChecked(false);
            CheckBox_filter2.setChecked(false);
        }else if(Type_Filter==1){
            CheckBox_filter0.setChecked(false);
            CheckBox_filter1.setChecked(true);
            CheckBox_filter2.setChecked(false);
        }
        else if(Type_Filter==2){
            CheckBox_filter0.setChecked(false);
            CheckBox_filter1.setChecked(false);
            CheckBox_filter2.setChecked(true);
        }
        AlertDialog.Builder builder2 = new AlertDialog.Builder(this);
        builder2.setView(subView2);
        builder2.setIcon(R.drawable.ic_filter_no);
        builder2. setCustomTitle(customTitleView2);
        // Each box clears the other two on click, so at most one stays checked. Clicking the
        // checked box again can leave none checked.
        CheckBox_filter0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckBox_filter1.setChecked(false);
                CheckBox_filter2.setChecked(false);
            }
        });
        CheckBox_filter1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckBox_filter0.setChecked(false);
                CheckBox_filter2.setChecked(false);
            }
        });
        CheckBox_filter2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckBox_filter0.setChecked(false);
                CheckBox_filter1.setChecked(false);
            }
        });
        builder2.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog2, int which2) {
                try {
                    // If no box is checked, none of these branches runs and Type_Filter keeps its
                    // previous value.
                    if(CheckBox_filter0.isChecked()){
                        Type_Filter=0;
                    }else if(CheckBox_filter1.isChecked()){
                        Type_Filter=1;
                    }
                    else if(CheckBox_filter2.isChecked()){
                        Type_Filter=2;
                    }
                    Show_All_Inv();
                    // The toolbar icon shows whether a status filter is active: ic_filter_no for
                    // 0, ic_filter_ok for 1 or 2.
                    if(Type_Filter==0){
                        filter.setBackground(getDrawable(R.drawable.ic_filter_no));
                    }
                    else {
                        filter.setBackground(getDrawable(R.drawable.ic_filter_ok));
                    }
                } catch (Exception e) {
                    FancyToast.makeText(List_inv.this, e.getMessage(), FancyToast.LENGTH_SHORT, FancyToast.ERROR, false).show();
                }
            }});

        AlertDialog dialog2 = builder2.create();
        dialog2.show();
    }
    /**
     * Reloads the operations for Type_Operation, filtered by status when Type_Filter is not 0. An
     * empty result hides the list and shows the no-data text. Otherwise a new adapter is set. Any
     * exception is shown as a toast suffixed " - 1 !".
     */
    public void Show_All_Inv(){
        ListView list=findViewById(R.id.list_inv);
        TextView text_not_data=findViewById(R.id.text_not_data);
        try {
            ArrayList<cls_operation> List;
            DB mydb=new DB(List_inv.this);
            if(Type_Filter==0){
                List= mydb.Get_All_Operation_Type(Type_Operation);
            }else {
                List=mydb.Get_All_Operation_Type_Status(Type_Operation,Type_Filter);
            }
            if(List.size()==0){
                list.setVisibility(View.GONE);
                text_not_data.setVisibility(View.VISIBLE);
            }else{
                Listresource_Inv Adapter=new Listresource_Inv(List_inv.this,List);
                list.setAdapter(Adapter);
                list.setVisibility(View.VISIBLE);
                text_not_data.setVisibility(View.GONE);
            }
        }catch (Exception e){
            FancyToast.makeText(List_inv.this, e.getMessage()+" - 1 !", FancyToast.LENGTH_LONG, FancyToast.ERROR, false).show();
        }

    }
    /**
     * Returns the currency symbol from Get_Devise, or an empty string when it returns null. It is
     * called once for each drawn row.
     */
    public String Get_Devise_Symbol(){
        DB mydb=new DB(List_inv.this);
        cls_devise dev=mydb.Get_Devise();
        if(dev!=null){
            String symbol_devise=dev.getSymbol();
            return symbol_devise;
        }else {
            return "";
        }

    }
    /**
     * M is stored 1-based, so one is subtracted for Calendar. Locale.US keeps the digits ASCII
     * whatever the app language; J 5 and M 3 give "05/03/" followed by the four-digit year.
     */
    private String Get_Date_Text(int J,int M,int Y){
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
        Calendar myCalendar = Calendar.getInstance();
        myCalendar.set(Calendar.YEAR, Y);
        myCalendar.set(Calendar.MONTH, M-1);
        myCalendar.set(Calendar.DAY_OF_MONTH, J);
        return dateFormat.format(myCalendar.getTime());
    }
    @Override
    public void onBackPressed() {
        Intent intent=new Intent(List_inv.this,MainActivity.class);
        startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        overridePendingTransition(R.anim.fade_in2, R.anim.fade_out2);
        finish();
    }
    /**
     * Adapter over a fixed snapshot list. Show_All_Inv builds a new adapter to refresh instead of
     * changing data. getItemId returns the position, not the operation id.
     */
    class Listresource_Inv extends BaseAdapter {
        Context context;
        ArrayList<cls_operation> data;

        public Listresource_Inv(Context c, ArrayList<cls_operation> D) {
            context = c;
            data = D;
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }
// Afficher les ressources

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A fresh row is inflated on each call and the passed convertView is replaced.
            LayoutInflater inflater = getLayoutInflater();
            convertView = inflater.inflate(R.layout.item_inv, parent, false);
            TextView txt_rs = convertView.findViewById(R.id.txt_rs);
            TextView txt_val = convertView.findViewById(R.id.txt_solde);
            TextView txt_cat = convertView.findViewById(R.id.txt_cat);
            ImageView btn_sup = convertView.findViewById(R.id.btn_sup);
            LinearLayout left_rebond = convertView.findViewById(R.id.left_rebond);
            // Held final so the delete and open listeners below act on this row's operation.
            final cls_operation operation=data.get(position);
            btn_sup.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                    // Only status-1 operations can be deleted; any other status shows the
                    // inv_alert7 warning toast instead of the confirmation dialog.
                    if(operation.getStatus()==1){
                    LayoutInflater inflater2 = LayoutInflater.from(List_inv.this);
                    View subView2 = inflater2.inflate(R.layout.alert_item_txt, null);
                    View customTitleView2 = inflater2.inflate(R.layout.view_tit, null);

                    TextView txt_tit2 = customTitleView2.findViewById(R.id.txt_tit);
                    TextView alert_txt=subView2.findViewById(R.id.alert_txt);
                    ImageView ic_tit2 = customTitleView2.findViewById(R.id.icon_tit);


                    txt_tit2.setText(R.string.inv_alert6);
                    alert_txt.setText(R.string.inv_alert5);
                    ic_tit2.setBackgroundResource(R.drawable.ic_delete2);
                    AlertDialog.Builder builder2 = new AlertDialog.Builder(List_inv.this);
                    builder2.setView(subView2);
                    builder2. setCustomTitle(customTitleView2);
                    builder2.setPositiveButton(getString(R.string.oui), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog2, int which2) {

                            try {
                            DB mydb=new DB(List_inv.this);
                            // The movement list must be read before
                            // Delete_All_Mouvement_Depot_By_Operation runs, because its ids are
                            // needed to delete each movement's details. The operation and its
                            // order row go last, then the list reloads.
                            ArrayList<cls_mouvement> list=mydb.Get_All_Mouvement_By_Operation(operation.getId());
                            for(int i=0;i<list.size();i++){
                                mydb.Delete_Details_Inv(list.get(i).getId());
                            }
                            mydb.Delete_All_Mouvement_Depot_By_Operation(operation.getId());
                            mydb.Delete_Operation_Depot(operation.getId());
                            mydb.Delete_Operation_Order(operation.getId());
                            Show_All_Inv();
                            FancyToast.makeText(List_inv.this, getString(R.string.inv_alert4), FancyToast.LENGTH_SHORT, FancyToast.SUCCESS, false).show();
                        }
                        catch (Exception e){
                            // The " N° 3 " suffix tells this failure apart from the outer " N° 2 "
                            // handler.
                            FancyToast.makeText(List_inv.this, e.getMessage()+" N° 3 ", FancyToast.LENGTH_LONG, FancyToast.ERROR, false).show();
                        }
                    }});
                    // "No" does nothing, so the dialog simply closes.
                    builder2.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog2, int which2) {

                        }});
                    builder2.show();
                }else{
                    FancyToast.makeText(List_inv.this, getString(R.string.inv_alert7), FancyToast.LENGTH_SHORT, FancyToast.WARNING, false).show();
                    }
                } catch (Exception e) {
                    FancyToast.makeText(List_inv.this, e.getMessage()+" N° 2 ", FancyToast.LENGTH_LONG, FancyToast.ERROR, false).show();
                 }

                }
            });
            // Tapping a row opens add_inv on the same operation id that the add button uses for
            // new records.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent=new Intent(List_inv.this,add_inv.class);
                    intent.putExtra("ID",operation.getId());
                    startActivity(intent);
                    overridePendingTransition(R.anim.fade_in2, R.anim.fade_out2);
                }
            });
            // The total runs a database query each time the row is drawn.
            String ecart=Calcul_Total_Ecart(operation.getId());
            // remplir le ressources
            txt_rs.setText("N° Fiche: "+operation.getNBon());
            txt_cat.setText(""+Get_Date_Text(operation.getJ(),operation.getM(),operation.getY()));
            txt_val.setText(""+ecart+" "+Get_Devise_Symbol());
            // Status 1 and 2 get different backgrounds. Any other status keeps the layout's
            // default.
            if(operation.getStatus()==1){
                left_rebond.setBackground(getDrawable(R.drawable.bac7));
            }else if(operation.getStatus()==2){
                left_rebond.setBackground(getDrawable(R.drawable.bac8));
            }
            return convertView;
        }
    }
    /**
     * Sums the value of every movement of the operation. With colisage 1 it is qte times pu.
     * Otherwise qte is split by EnCoding_Qte_E and valued as (packs times colisage plus pieces)
     * times pu. Example: qte 2.5, colisage 12, pu 3 gives 2 packs and 6 pieces, so (24 + 6) × 3 =
     * 90, returned as "90.00". No movements gives "0.00".
     */
    public String Calcul_Total_Ecart(int operation_id){
        double sum=0;
        DB mydb=new DB(List_inv.this);
        ArrayList<cls_mouvement>list=mydb.Get_All_Mouvement_By_Operation(operation_id);
        for(int i=0;i<list.size();i++){
            // Must run before PACK_E and PIECE_E are read on the next lines. It also runs for
            // colisage 1, where those values are not used.
            EnCoding_Qte_E(list.get(i).getQte(),list.get(i).getColisage());
            if(list.get(i).getColisage()==1){
                sum+=(list.get(i).getQte()*list.get(i).getPu());
            }else {
                sum+=((PACK_E*list.get(i).getColisage())*list.get(i).getPu())+(PIECE_E*list.get(i).getPu());
            }
        }
        // Locale.ENGLISH formats with a dot decimal separator and exactly two decimals.
        String total=""+ String.format(Locale.ENGLISH,"%.2f", sum).replace(",",".");
        return total;
    }
    /**
     * Reads qte as packs in the whole part and pieces in the fraction, where the fraction times
     * packaging, rounded, is the piece count. Example: qte 1.25 with packaging 12 gives 1 pack and
     * 3 pieces.
     */
    public void EnCoding_Qte_E(double qte,int packaging) {
        // The cast truncates toward zero, keeping only the whole part.
        PACK_E = (int) qte;
        PIECE_E = qte - (int) qte;
        PIECE_E = (int) Math.round(PIECE_E * packaging);
        // Rounding can reach a full pack. qte 1.99 with packaging 12 gives 0.99 × 12 = 11.88,
        // rounded to 12, so it becomes 2 packs and 0 pieces.
        if (PIECE_E == packaging) {
            PACK_E = PACK_E + 1;
            PIECE_E = 0;
        }

    }
}
