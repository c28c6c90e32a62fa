/*
 * Edits one inventory line: a product's physical count, qte_v (from the qte_th extra) and unit
 * price arrive as intent extras, and the screen shows both counts, their difference and that
 * difference's value. Counts are doubles whose integer part is whole packs and whose fraction is a
 * share of a pack. The EnCoding methods split a count into PACK/PIECE fields and the Coding
 * methods write it back as text: three decimals when colisage is 1, otherwise pack[piece].
 * Confirming parses the price and returns every value plus an Is_Update flag as the result; back
 * returns a cancelled result.
 */
package com.welmelin.distribybasic;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.welmelin.distribybasic.model.cls_produit;
import com.shashank.sony.fancytoastlib.FancyToast;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Locale;

public class add_produit_list_inv extends Activity {
    /**
     * ENR, Id and Id_lign are read from the extras and handed back unchanged. Id must be positive
     * before the quantity dialog opens or the line can be returned. colisage is the number of
     * pieces per pack and is replaced by the stored product's value when ENR is -1 or more.
     * Is_Update becomes 1 once the product or quantity field gains focus, or the quantity text
     * changes.
     */
    int POS_SELECT=-1,TP_OP=0,ENR=0,Id=0,Id_lign=0,colisage=1,Is_Update=0;
    /**
     * qte_phy, qte_v and qte_E are the physical count, the second count and their difference, all
     * in packs with fractional parts; each PACK_/PIECE_ pair holds the same value split into whole
     * packs and leftover pieces.
     */
    double qte_phy=0,qte_v=0,qte_E=0,pu=0,PACK_Phy=0,PIECE_Phy=0,PACK_V=0,PIECE_V=0,PACK_E=0,PIECE_E=0;
    ArrayList<cls_produit> ALL_PRODUIT;
    /**
     * Empty is set by GET_DATA and blocks the result while the price field is blank or unparsable.
     */
    boolean Empty=false,Is_User_Click=false;
    String Lang="fr";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.activity_add_produit_list_inv);


        Bundle b = getIntent().getExtras();
        if (b != null) {
            ENR = b.getInt("enr");
            Id = b.getInt("id");
            Id_lign = b.getInt("id_lign");
            colisage = b.getInt("colis");
            // Both counts are rounded half-up to three decimals on arrival, e.g. 2.34567 becomes
            // 2.346, the precision the fields display.
            qte_phy = BigDecimal.valueOf(b.getDouble("qte_ph")).setScale(3, RoundingMode.HALF_UP).doubleValue();
            qte_v = BigDecimal.valueOf(b.getDouble("qte_th")).setScale(3, RoundingMode.HALF_UP).doubleValue();
            pu = b.getDouble("pu");

        }


        ImageView add = (ImageView) (findViewById(R.id.add));
        ImageView prec = (ImageView) (findViewById(R.id.prec));

        EditText Ed_Qte = (EditText) (findViewById(R.id.inpute_qte));



        // SET_DATA runs before Edit_Text_After_Change, so the price text it writes does not yet
        // have a watcher to trigger.
        Ini_Lang();
        SET_DATA();
        Edit_Text_After_Change();


        Ed_Qte.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The quantity dialog opens only once a product id is known.
                if(Id>0)
                    Show_Qte_inpute();
                else
                    FancyToast.makeText(add_produit_list_inv.this, getString(R.string.lign_achat_alert1), FancyToast.LENGTH_SHORT, FancyToast.WARNING, false).show();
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

                // The price field is parsed again here, so an edited price is what gets returned
                // and Empty reflects the current text.
                GET_DATA();
                if(Id>0) {
                    if(!Empty) {
                        Intent intent = new Intent();
                        intent.putExtra("enr", ENR);
                        intent.putExtra("id", Id);
                        intent.putExtra("id_lign", Id_lign);
                        intent.putExtra("qte_ph", qte_phy);
                        intent.putExtra("qte_th", qte_v);
                        intent.putExtra("colis", colisage);
                        intent.putExtra("pu", pu);
                        // Is_Update reports 1 if a field was focused or edited, 0 otherwise.
                        intent.putExtra("is_update", Is_Update);
                        setResult(RESULT_OK, intent);
                        finish();
                    }

                }
                else
                    FancyToast.makeText(add_produit_list_inv.this, getString(R.string.lign_achat_alert1), FancyToast.LENGTH_SHORT, FancyToast.WARNING, false).show();
            }
        });

    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The base context is wrapped by LocaleHelper.onAttach; this runs before onCreate, so
        // every getString call goes through the wrapped context.
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }


    public void Ini_Lang()
    {


        ImageView prec = (ImageView)(findViewById(R.id.prec));
        DB_META db=new DB_META(this.getApplicationContext());
        Lang=db.Get_Lang();
        // When the stored language is ar, the back arrow is turned half a turn so it points the
        // other way.
        if(Lang.equals("ar"))
        {


            prec.setRotation(180);
        }

    }

    /**
     * Runs last in SET_DATA, after every field is filled, so the initial setText calls do not mark
     * the line as updated.
     */
    public void Ini_Change_Values()
    {
        EditText Ed_Qte,Ed_produit;
        Ed_produit = (EditText) (findViewById(R.id.inpute_produit));
        Ed_Qte = (EditText) (findViewById(R.id.inpute_qte));


        // Shared by the product and quantity fields: focusing either one counts as an update.
        View.OnFocusChangeListener onFocusChangeListener=new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
               if(hasFocus)
               {
                   Is_Update=1;
               }
            }
        } ;


        View.OnTouchListener onTouchListener=new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
               Is_User_Click=true;
                return false;
            }
        } ;


        TextWatcher textWatcher=new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // A text change in the product field counts as an update only while Is_User_Click
                // is set.
                if(Is_User_Click) {
                    Is_Update = 1;
                }

            }
        } ;
        TextWatcher textWatcher2=new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                    // Any change to the quantity text marks an update, including the one
                    // Coding_Qte_Physique makes after the dialog is confirmed.
                    Is_Update = 1;


            }
        } ;
        Ed_produit.setOnFocusChangeListener(onFocusChangeListener);
        Ed_Qte.setOnFocusChangeListener(onFocusChangeListener);
        Ed_produit.addTextChangedListener(textWatcher);
        Ed_Qte.addTextChangedListener(textWatcher2);

    }
    public void Show_Qte_inpute()
    {
        AlertDialog.Builder builder;
        LayoutInflater inflater = LayoutInflater.from(this);
        View viewInflater = inflater.inflate(R.layout.alert_add_qte, null);
        View view_tit = inflater.inflate(R.layout.view_tit, null);
        TextView textView_title = (TextView) (view_tit.findViewById(R.id.txt_tit));
        ImageView icon_tit = (ImageView) (view_tit.findViewById(R.id.icon_tit));

        EditText edit_pack = (EditText) (viewInflater.findViewById(R.id.pack));
        EditText edit_piec = (EditText) (viewInflater.findViewById(R.id.piece));
        textView_title.setText(getString(R.string.tt_qte3));
        // With colisage 1 there are no pieces, so the piece box is disabled and the whole decimal
        // count goes in the pack box. Otherwise the split PACK_Phy and PIECE_Phy values are shown
        // as integers.
        if (colisage == 1) {
            edit_piec.setEnabled(false);

            edit_pack.setText("" + String.format(Locale.ENGLISH, "%.3f", qte_phy).replace(",", "."));
            edit_piec.setText("0");
        }
        else
        {
            edit_pack.setText("" + (int)PACK_Phy);

            edit_piec.setText("" + (int)PIECE_Phy);
        }


        builder = new AlertDialog.Builder(this);
        builder.setView(viewInflater);
        builder.setIcon(R.drawable.ic_add);
        builder.setCustomTitle(view_tit);
        builder.setPositiveButton(getString(R.string.ok), (new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                double pc=0,pk=0;

                try {

                if(!edit_pack.getText().toString().trim().equals("")) {
                    // The comma is replaced so an entry such as 2,5 parses as 2.5.
                    pc = Double.parseDouble(edit_pack.getText().toString().replace(",","."));
                }
                if(!edit_piec.getText().toString().trim().equals(""))
                    pk = Double.parseDouble(edit_piec.getText().toString());

                if (colisage == 1)
                {
                    try {
                        // The count is rounded by formatting it to three decimals and parsing it
                        // back, e.g. 1.23456 becomes 1.235.
                        double s = Double.parseDouble(String.format(Locale.ENGLISH, "%.3f", pc).replace(",", "."));

                        qte_phy = s;

                    } catch (Exception e) {
                        Toast.makeText(add_produit_list_inv.this, "Double Value Incorrect", Toast.LENGTH_SHORT).show();
                    }

                } else {
                    // Pieces become a fraction of a pack: 3 packs and 6 pieces with colisage 12
                    // give 3 + 6/12 = 3.5.
                    if(pk==0)
                    qte_phy = pc;
                    else
                        qte_phy = pc+(pk/colisage);
                }
                // The new count is split and written to the quantity field, which sets Is_Update
                // through its watcher. The difference and its value are then recomputed.
                EnCoding_Qte_Physique();
                Coding_Qte_Physique();
                Update_Ecart();
            }
            catch (Exception ex)
            {
                 // A parse failure in either box lands here before qte_phy is assigned, so the
                 // count stays as it was and the exception message is shown.
                 FancyToast.makeText(add_produit_list_inv.this, ex.getMessage(), FancyToast.LENGTH_SHORT, FancyToast.ERROR, false).show();

            }


            }
        }));

        builder.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.create().show();


    }

    /**
     * Reads PACK_Phy and PIECE_Phy, so EnCoding_Qte_Physique must run first. With colisage 12 and
     * qte_phy 3.5 the text is 3[6].
     */
    public void Coding_Qte_Physique()
    {

        EditText Ed_qte = (EditText) (findViewById(R.id.inpute_qte));

        if (colisage == 1)
            Ed_qte.setText("" + String.format(Locale.ENGLISH, "%.3f", qte_phy).replace(",", "."));
        else {
            if(PACK_Phy==0 && PIECE_Phy==0)
                Ed_qte.setText("0[0]");
            else
                Ed_qte.setText((int)PACK_Phy + "["+(int)PIECE_Phy + "]");
        }
    }


    /**
     * Writes qte_v in the same format; it reads the values EnCoding_Qte_Th sets.
     */
    public void Coding_Qte_Th()
    {

        EditText Ed_qte = (EditText) (findViewById(R.id.inpute_qte_log));

        if (colisage == 1)
            Ed_qte.setText("" + String.format(Locale.ENGLISH, "%.3f", qte_v).replace(",", "."));
        else {
            if(PACK_V==0 && PIECE_V==0)
                Ed_qte.setText("0[0]");
            else
                Ed_qte.setText((int)PACK_V + "["+(int)PIECE_V + "]");
        }
    }
    /**
     * Writes the difference in the same format, so a negative gap shows as e.g. -1[-6].
     */
    public void Coding_Qte_E()
    {

        EditText Ed_qte = (EditText) (findViewById(R.id.inpute_ecart));

        if (colisage == 1)
            Ed_qte.setText("" + String.format(Locale.ENGLISH, "%.3f", qte_E).replace(",", "."));
        else {
            if(PACK_E==0 && PIECE_E==0)
                Ed_qte.setText("0[0]");
            else
                Ed_qte.setText((int)PACK_E + "["+(int)PIECE_E + "]");
        }
    }


    /**
     * Whole packs are the integer part, truncated toward zero, and pieces are the fraction times
     * colisage, rounded. With colisage 12, 2.999 gives 2 packs and round(11.988) = 12 pieces,
     * which equals colisage, so the carry makes it 3 packs and 0 pieces. With colisage 1 the piece
     * is the fraction to three decimals, e.g. 2.5 gives 2 and 0.5.
     */
    public void EnCoding_Qte_Physique()
    {
        double pc = (int) qte_phy;
        double pk = (qte_phy - pc)*colisage;
        PACK_Phy = pc;
        PIECE_Phy = (int)Math.round(pk);
        if(colisage == 1 ) {
            try {
                double s=Double.parseDouble(String.format(Locale.ENGLISH, "%.3f", pk).replace(",", "."));
                PIECE_Phy = s;
            }catch ( Exception e)
            {
                Toast.makeText(this,"Double Value Incorrect" , Toast.LENGTH_SHORT).show();
            }
        }
        else {
            PIECE_Phy = (int)Math.round(pk);
        }
        if(PIECE_Phy == colisage )
        {
            PACK_Phy = PACK_Phy + 1;
            PIECE_Phy = 0;
        }
    }
    /**
     * Same split for qte_v, plus a carry for negative values: with colisage 12, -0.999 truncates
     * to 0 packs and round(-11.988) = -12 pieces, which becomes -1 pack and 0 pieces.
     */
    public void EnCoding_Qte_Th()
    {
        double pc = (int) qte_v;
        double pk = (qte_v - pc)*colisage;
        PACK_V = pc;
        if(colisage == 1 ) {
            try {
                double s=Double.parseDouble(String.format(Locale.ENGLISH, "%.3f", pk).replace(",", "."));
                PIECE_V = s;
            }catch ( Exception e)
            {
                Toast.makeText(this,"Double Value Incorrect" , Toast.LENGTH_SHORT).show();
            }
        }
        else {
            PIECE_V = (int)Math.round(pk);
        }
        if(PIECE_V == colisage )
        {
            PACK_V = PACK_V + 1;
            PIECE_V = 0;
        }
        else if(PIECE_V == -colisage )
        {
            PACK_V = PACK_V - 1;
            PIECE_V = 0;
        }

    }
    /**
     * Same split for the difference qte_E, which is negative whenever the physical count is below
     * qte_v.
     */
    public void EnCoding_Qte_E()
    {
        double pc = (int) qte_E;
        double pk = (qte_E - pc)*colisage;
        PACK_E = pc;

        if(colisage == 1 ) {
            try {
                double s=Double.parseDouble(String.format(Locale.ENGLISH, "%.3f", pk).replace(",", "."));
                PIECE_E = s;
            }catch ( Exception e)
            {
                Toast.makeText(this,"Double Value Incorrect" , Toast.LENGTH_SHORT).show();
            }
        }
        else {
            PIECE_E = (int)Math.round(pk);
        }
        if(PIECE_E == colisage )
        {
            PACK_E = PACK_E + 1;
            PIECE_E = 0;
        }
        else if(PIECE_E == -colisage )
        {
            PACK_E = PACK_E - 1;
            PIECE_E = 0;
        }
    }




    /**
     * Sets pu and clears Empty only when the trimmed price text parses. A blank field shows a
     * warning and a parse error shows the exception message; both set Empty. Each call can show
     * one of these toasts.
     */
    public void GET_DATA()
    {
        EditText Ed_pu = (EditText) (findViewById(R.id.inpute_pu));
        String s=Ed_pu.getText().toString().trim();


        if(!s.trim().equals("")) {
            try {
                pu = Double.parseDouble(s);
                Empty = false;
            } catch (Exception ex) {
                Empty = true;
                FancyToast.makeText(this, ex.getMessage() + " ! - 456", FancyToast.LENGTH_SHORT, FancyToast.ERROR, false).show();
            }
        }
        else
        {
            Empty = true;
            FancyToast.makeText(this, getString(R.string.lign_p3), FancyToast.LENGTH_SHORT, FancyToast.WARNING, false).show();
        }
    }
    public void Edit_Text_After_Change()
    {
        EditText edit_pu = (EditText)(findViewById(R.id.inpute_pu));
        edit_pu.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // A blank price is ignored here, so clearing the field does not recompute the
                // difference value.
                if(!edit_pu.getText().toString().trim().equals("")) {
                    Update_Ecart();

                }
            }
        });

    }
    /**
     * Recomputes the difference and its display. Calcul_Ecart also re-reads the price and writes
     * the value of the difference.
     */
    public void Update_Ecart()
    {
        Cal_Ecart();
        EnCoding_Qte_E();
        Coding_Qte_E();
        Calcul_Ecart();
    }
    /**
     * Returns the index of the last product whose designation equals Name exactly, or -1 if there
     * is none; ALL_PRODUIT is filled by SET_DATA.
     */
    public int Get_Product_From_List_By_Name(String Name)
    {
        int their=-1;
        for(int i=0;i<ALL_PRODUIT.size();i++)
        {
            if(ALL_PRODUIT.get(i).getDes().equals(Name))
                their=i;
        }

        return their;
    }
    /**
     * Loads the product list, fills every field from the extras and derives the difference. The
     * order matters because each Coding step reads the fields its EnCoding step has just set.
     */
    public void SET_DATA()
    {
        DB db_inst=new DB(this);
        ALL_PRODUIT=new ArrayList<>();
        ALL_PRODUIT=db_inst.Get_All_Produit();

        EditText Ed_code,Ed_pu,Ed_qte_log,Ed_qte_phy,Ed_e;
        TextView colisage_txt;

        Ed_code=(EditText) (findViewById(R.id.inpute_produit));
        Ed_pu=(EditText) (findViewById(R.id.inpute_pu));
        Ed_qte_log=(EditText)(findViewById(R.id.inpute_qte_log));
        Ed_qte_phy=(EditText)(findViewById(R.id.inpute_qte));
        Ed_e=(EditText)(findViewById(R.id.inpute_ecart));
        colisage_txt=(TextView) (findViewById(R.id.colisage)) ;

        // When ENR is -1 or more, the product is loaded by Id, its colisage replaces the one from
        // the extras, and its unit name is shown, followed by [12] when the pack size is 12.
        if(ENR>-1)
        {
            cls_produit Produit=db_inst.Get_Produit(Id);
            colisage=Produit.getColisage();
            String Uniter_Str=db_inst.Get_Cat_Uniter(Produit.getId_cat_u());
            if(colisage>1)
                Uniter_Str=Uniter_Str+"["+colisage+"]";
            Ed_code.setText(Produit.getDes());
            colisage_txt.setText(Uniter_Str);
        }

        // The price is shown to two decimals, e.g. 3.456 becomes 3.46; GET_DATA later parses this
        // text, so pu takes the rounded value.
        Ed_pu.setText(""+String.format(Locale.ENGLISH, "%.2f", pu).replace(",", "."));
        EnCoding_Qte_Physique();
        Coding_Qte_Physique();

        EnCoding_Qte_Th();
        Coding_Qte_Th();

        Cal_Ecart();
        EnCoding_Qte_E();
        Coding_Qte_E();

        GET_DATA();
        Ini_Change_Values();
        Calcul_Ecart();
    }
    public void Cal_Ecart()
    {
        // The difference is the physical count minus qte_v, e.g. 4.5 - 5.0 = -0.5.
        qte_E=qte_phy-qte_v;
        EnCoding_Qte_E();
    }
    /**
     * With colisage 1 the value is qte_E × pu. Otherwise the difference is counted in pieces
     * first: with colisage 12 and qte_E 1.5, that is 1 pack and 6 pieces, so (12 + 6) × pu.
     */
    public void Calcul_Ecart()
    {
        double STT=0;
        GET_DATA();
        EditText Ecart=(EditText) (findViewById(R.id.inpute_t_ecart));
        EnCoding_Qte_Physique();
        EnCoding_Qte_Th();

        Cal_Ecart();
        EnCoding_Qte_E();
        Coding_Qte_E();

        if(colisage==1)
            STT=qte_E*pu;
        else {
            double U = PACK_E*colisage;
            STT = (U*pu)+(PIECE_E*pu);
        }
        Ecart.setText(""+String.format(Locale.ENGLISH, "%.2f", STT).replace(",", "."));
    }
    @Override
    public void onBackPressed() {
        // The result is cancelled with an empty intent and super is not called, so both the back
        // key and the back arrow leave through finish.
        setResult(Activity.RESULT_CANCELED, new Intent());
        finish();
    }
}
