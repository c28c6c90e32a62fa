/*
 * Turns the inherited purchase screen into a quick-entry one: the add button opens choose_product
 * and a second button starts a ZXing scan. Both results come back through onActivityResult, which
 * calls Add_Lign to append a cls_mouvement to the inherited ALL_Lign_Achat and redraw the lines
 * and totals. Editing a line always goes through Show_Alert_Details_Mouvement, reached right after
 * a product is picked or through the overridden startActivityForResult. That dialog, its date
 * picker and update_date_text_Exp share the EXP_J, EXP_M, EXP_Y and date_chooser_exp fields, so
 * only one line can be edited at a time.
 */
package com.welmelin.distribybasic;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.welmelin.distribybasic.model.cls_mouvement;
import com.welmelin.distribybasic.model.cls_obj_qte;
import com.welmelin.distribybasic.model.cls_produit;
import com.shashank.sony.fancytoastlib.FancyToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/**
 * Quick purchase ("mode1"): the purchase of add_achat, with the quick line entry of the other
 * *_rapide screens. A product from choose_product or from a barcode scan becomes a line, which
 * is edited in a dialog (quantity, price, discount, TVA, expiry date) instead of add_produit_list.
 */
public class add_achat_rapide extends add_achat {

    /**
     * Request code for choose_product; it must differ from LAUNCH_ADD_ACTIVITY, because that code
     * is redirected to the dialog and starts no activity.
     */
    int PRODUCT_ACTIVITY=2;
    /**
     * Expiry date of the line in the dialog, EXP_M 1-based; all three 0 means no expiry.
     */
    int EXP_J=0,EXP_M=0,EXP_Y=0;
    /**
     * True once the edited line has an expiry date or one was picked; it decides where the picker
     * opens and whether OK saves a date.
     */
    boolean date_chooser_exp=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The views below are looked up after super.onCreate, which must already have set the
        // layout that holds them.
        super.onCreate(savedInstanceState);

        View actv2=findViewById(R.id.actv2);
        View read_code=findViewById(R.id.read_code);
        // add_article is hidden, and actv2 and read_code are shown in its place, both handled by
        // add_lign.
        findViewById(R.id.add_article).setVisibility(View.GONE);
        actv2.setVisibility(View.VISIBLE);
        read_code.setVisibility(View.VISIBLE);

        View.OnClickListener add_lign=new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // While the purchase is confirmed, both buttons only warn and add nothing.
                if(is_confirmer)
                {
                    FancyToast.makeText(add_achat_rapide.this,getString(R.string.achat_code4),FancyToast.LENGTH_LONG,FancyToast.WARNING,false).show();
                }
                else if(view.getId()==R.id.read_code)
                {
                    // Scans any barcode format with camera 0; the result comes back through
                    // onActivityResult and is read by IntentIntegrator.parseActivityResult.
                    IntentIntegrator integrator = new IntentIntegrator(add_achat_rapide.this);
                    integrator.setDesiredBarcodeFormats(IntentIntegrator.ALL_CODE_TYPES);
                    integrator.setBeepEnabled(true);
                    integrator.setOrientationLocked(false);
                    integrator.setCameraId(0);
                    integrator.setPrompt("SCAN");
                    integrator.setBarcodeImageEnabled(false);
                    integrator.initiateScan();
                }
                else
                {
                    // Any other view (actv2) opens the product chooser, whose answer arrives with
                    // PRODUCT_ACTIVITY.
                    startActivityForResult(new Intent(add_achat_rapide.this,choose_product.class),PRODUCT_ACTIVITY);
                    overridePendingTransition(R.anim.fade_in2, R.anim.fade_out2);
                }
            }
        };
        actv2.setOnClickListener(add_lign);
        read_code.setOnClickListener(add_lign);
    }

    /**
     * The rows drawn by add_achat open add_produit_list with the row index as "enr"; here that
     * line opens in the dialog instead.
     */
    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        if(requestCode==LAUNCH_ADD_ACTIVITY)
        {
            // The intent must carry a valid row index in "enr"; no activity starts for this
            // request code.
            int pos=intent.getIntExtra("enr",-1);
            Show_Alert_Details_Mouvement(ALL_Lign_Achat.get(pos),pos);
        }
        else
        {
            super.startActivityForResult(intent,requestCode);
        }
    }

    /**
     * A scanned code adds one piece (unit code) or one pack (carton code) of its product; a
     * product from choose_product is added with quantity 0 and opened in the dialog.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The parent's handling runs first for every result, and the two checks below then act
        // only on scans and chooser answers.
        super.onActivityResult(requestCode, resultCode, data);

        DB bdd=new DB(add_achat_rapide.this);
        // parseActivityResult returns null unless the request code is the scanner's, so a chooser
        // answer never goes into this branch.
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        if(result!=null && result.getContents()!=null)
        {
            // An unknown code gives null and adds nothing.
            cls_produit product=bdd.Get_Produit_by_Code_Barre(result.getContents());
            if(product!=null)
            {
                // Quantities are counted in packs: with colisage 12, a unit-code scan adds 1/12 ≈
                // 0.0833 pack and a carton-code scan adds 1.
                Add_Lign(product,product.getCode_carton().equals(result.getContents()) ? 1 : 1.0/product.getColisage());
            }
        }

        if(requestCode==PRODUCT_ACTIVITY && resultCode==RESULT_OK)
        {
            cls_produit product=bdd.Get_Produit(data.getIntExtra("product_selected",0));
            if(product!=null)
            {
                Add_Lign(product,0);
                // Add_Lign appended the new line, so its index is size-1 when the dialog opens.
                Show_Alert_Details_Mouvement(ALL_Lign_Achat.get(ALL_Lign_Achat.size()-1),ALL_Lign_Achat.size()-1);
            }
        }
    }

    /**
     * New line at the last purchase price of the product (its prix_achat when it was never bought)
     * and its TVA rate.
     */
    public void Add_Lign(cls_produit product,double qte)
    {
        DB bdd=new DB(add_achat_rapide.this);
        ArrayList<cls_mouvement> last_mouvement=bdd.Get_All_Mouvement_By_Produit_Achat(product.getId());
        double pu=(last_mouvement.size()==0) ? product.getPrix_achat() : last_mouvement.get(0).getPu();

        // Id 0 marks a line that is not saved yet. The TVA rate comes from the product's tax
        // category, and the colisage is copied onto the line, where the dialog uses it to split
        // packs from pieces.
        ALL_Lign_Achat.add(new cls_mouvement(0,ID_Achat,product.getId(),1,0,0,0,qte,pu,0,0,bdd.Get_Cat_Tax(product.getId_tva()).getVal(),product.getColisage()));
        // Marks the purchase as modified, then redraws the lines, the second panel and the payment
        // totals.
        Is_Change=true;
        Show_All_Lign_Achat();
        Show_Prt2();
        Calcul_Paiement();
    }

    /**
     * Edits one line: packs and pieces (or a 3-decimal quantity with colisage 1), price, discount,
     * TVA and the expiry date, which is stored only while its box is ticked.
     */
    public void Show_Alert_Details_Mouvement(final cls_mouvement temp, final int pos)
    {
        LayoutInflater inflater=LayoutInflater.from(add_achat_rapide.this);
        final View AletV=inflater.inflate(R.layout.alert_update_row0_in, null);
        final View ViewTitle=inflater.inflate(R.layout.view_tit,null);

        TextView colisage=AletV.findViewById(R.id.colisage);
        final EditText edit_pack=AletV.findViewById(R.id.pack);
        final EditText edit_piec=AletV.findViewById(R.id.piece);
        final EditText edit_pu=AletV.findViewById(R.id.inpute_pu);
        final EditText edit_remise=AletV.findViewById(R.id.inpute_remise);
        final EditText edit_tva=AletV.findViewById(R.id.inpute_tva);
        final CheckBox btn_check=AletV.findViewById(R.id.checkBox_exp);
        final EditText edit_exp=AletV.findViewById(R.id.inpute_date);

        ((TextView)ViewTitle.findViewById(R.id.txt_tit)).setText(getString(R.string.details));

        EXP_J=temp.getJ();
        EXP_M=temp.getM();
        EXP_Y=temp.getY();
        // The line's date is copied into the shared fields. All zero means no date, so the box
        // starts unticked and the field disabled.
        date_chooser_exp=!(EXP_J==0 && EXP_M==0 && EXP_Y==0);
        btn_check.setChecked(date_chooser_exp);
        edit_exp.setEnabled(date_chooser_exp);
        if(date_chooser_exp)
        {
            update_date_text_Exp(edit_exp);
        }

        edit_exp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Show_Datepicker_Exp(edit_exp);
            }
        });

        btn_check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Re-ticking shows the last chosen date again. Unticking only clears the text and
                // keeps EXP_*, and OK saves no date while the box is unticked.
                edit_exp.setEnabled(btn_check.isChecked());
                if(btn_check.isChecked() && date_chooser_exp)
                {
                    update_date_text_Exp(edit_exp);
                }
                else
                {
                    edit_exp.setText("");
                }
            }
        });

        if(temp.getColisage()==1)
        {
            edit_piec.setEnabled(false);
            // Colisage 1 has no pieces: the pack field holds the whole quantity with three
            // decimals, and pieces stay 0 and locked.
            edit_pack.setText(""+String.format(Locale.ENGLISH,"%.3f",temp.getQte()).replace(",","."));
            edit_piec.setText("0");
        }
        else
        {
            // EnCoding_Qte2 splits the quantity into a pack count and a piece count, the reverse
            // of the pack + piece/colisage sum on OK. Both are shown cut down to integers.
            cls_obj_qte qt=new DB(add_achat_rapide.this).EnCoding_Qte2(temp.getQte(),temp.getColisage());
            edit_pack.setText(""+(int)qt.getPACK());
            edit_piec.setText(""+(int)qt.getPIECE());
        }

        colisage.setText(""+Get_Colisage_Format(temp.getId_produit()));
        // Locale.ENGLISH writes a dot, the only decimal separator Double.parseDouble accepts when
        // OK is pressed.
        edit_pu.setText(""+String.format(Locale.ENGLISH,"%.2f",temp.getPu()).replace(",","."));
        edit_remise.setText(""+String.format(Locale.ENGLISH,"%.2f",temp.getRemise()).replace(",","."));
        edit_tva.setText(""+String.format(Locale.ENGLISH,"%.2f",temp.getTva()).replace(",","."));

        AlertDialog.Builder alertbox=new AlertDialog.Builder(add_achat_rapide.this);
        alertbox.setView(AletV);
        alertbox.setIcon(R.drawable.ic_add);
        alertbox.setCustomTitle(ViewTitle);
        alertbox.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface arg0, int arg1)
            {
                try
                {
                    double pack=0,piece=0;

                    // Empty fields count as 0; only the pack field takes a decimal comma.
                    if(!edit_pack.getText().toString().trim().equals("")) {
                        pack=Double.parseDouble(edit_pack.getText().toString().replace(",","."));
                    }
                    if(!edit_piec.getText().toString().trim().equals("")) {
                        piece=Double.parseDouble(edit_piec.getText().toString());
                    }
                    // Every field is parsed before any setter runs. A comma in price, discount or
                    // TVA throws NumberFormatException, which is caught below, and the line is
                    // then left untouched.
                    double pu=edit_pu.getText().toString().trim().equals("") ? 0 : Double.parseDouble(edit_pu.getText().toString());
                    double remise=edit_remise.getText().toString().trim().equals("") ? 0 : Double.parseDouble(edit_remise.getText().toString());
                    double tva=edit_tva.getText().toString().trim().equals("") ? 0 : Double.parseDouble(edit_tva.getText().toString());
                    temp.setPu(pu);
                    temp.setRemise(remise);
                    temp.setTva(tva);

                    // Pieces are stored as a fraction of a pack: 2 packs and 6 pieces of 12 give
                    // 2.5.
                    if(temp.getColisage()==1)
                    {
                        // Rounded to three decimals through the formatter, for example 1.23456
                        // packs is stored as 1.235.
                        temp.setQte(Double.parseDouble(String.format(Locale.ENGLISH,"%.3f",pack).replace(",",".")));
                    }
                    else
                    {
                        temp.setQte(pack+(piece/temp.getColisage()));
                    }

                    // A date is saved only when the box is ticked and a date was set at some
                    // point; otherwise all three parts become 0, meaning no expiry.
                    boolean is_exp=btn_check.isChecked() && date_chooser_exp;
                    temp.setJ(is_exp ? EXP_J : 0);
                    temp.setM(is_exp ? EXP_M : 0);
                    temp.setY(is_exp ? EXP_Y : 0);

                    // temp is the list element itself in both callers, so this only writes the
                    // same reference back at pos.
                    ALL_Lign_Achat.set(pos,temp);
                    Is_Change=true;
                    Show_All_Lign_Achat();
                    Calcul_Paiement();
                }
                catch (Exception e)
                {
                    // On a parse error the message is shown and the dialog still closes, so the
                    // typed values are lost.
                    FancyToast.makeText(add_achat_rapide.this,e.getMessage(),FancyToast.LENGTH_SHORT,FancyToast.ERROR,false).show();
                }
            }
        });
        alertbox.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface arg0, int arg1)
            {

            }
        });

        edit_pack.requestFocus();
        AlertDialog dialog=alertbox.create();
        // SOFT_INPUT_STATE_VISIBLE opens the keyboard with the dialog, on the pack field focused
        // above.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        dialog.show();
    }

    /**
     * Unit label, followed by "[n]" when the colisage n is above 1.
     */
    public String Get_Colisage_Format(int Id_Produit)
    {
        DB bdd=new DB(add_achat_rapide.this);
        cls_produit product=bdd.Get_Produit(Id_Produit);
        String unite=bdd.Get_Cat_Uniter(product.getId_cat_u());

        // For example, a unit label L with colisage 12 gives "L[12]", while colisage 1 gives just
        // "L".
        if(product.getColisage()>1)
        {
            unite+="["+product.getColisage()+"]";
        }
        return unite;
    }

    /**
     * Opens on the line's expiry date once there is one, otherwise on today.
     */
    public void Show_Datepicker_Exp(final EditText edit_exp)
    {
        Calendar calendar=Calendar.getInstance();

        if(date_chooser_exp)
        {
            // EXP_M is 1-based and Calendar months are 0-based, hence the -1 here and the +1 in
            // onDateSet.
            calendar.set(EXP_Y,EXP_M-1,EXP_J);
        }

        new DatePickerDialog(add_achat_rapide.this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth)
            {
                EXP_Y=year;
                EXP_M=monthOfYear+1;
                EXP_J=dayOfMonth;
                update_date_text_Exp(edit_exp);
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
    }

    /**
     * Shows EXP_* as dd/MM/yyyy and sets date_chooser_exp, so any date picked in the picker counts
     * as chosen from then on.
     */
    private void update_date_text_Exp(EditText edit_exp)
    {
        Calendar calendar=Calendar.getInstance();
        calendar.set(EXP_Y,EXP_M-1,EXP_J);
        edit_exp.setText(new SimpleDateFormat("dd/MM/yyyy", Locale.US).format(calendar.getTime()));
        date_chooser_exp=true;
    }
}
