/*
 * Form activity that creates or updates a product, its picture and one price for each tariff
 * category. onCreate reads the "ID" extra, wires the buttons and calls Ini_Data, which fills the
 * text fields, four spinners backed by the ALL_* lists, and one generated EditText per tariff kept
 * in ALL_Prix. Scans and a picked picture come back through onActivityResult, into the field named
 * by Scan_Field or into Img_Byte. add_this_produit checks the name, the codes and the colisage,
 * writes through DB and opens List_produit. Is_Change, set only after user interaction, a scan or
 * a new picture, makes onBackPressed ask before leaving.
 */
package com.welmelin.distribybasic;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.welmelin.distribybasic.model.cls_cat_item2;
import com.welmelin.distribybasic.model.cls_cat_item3;
import com.welmelin.distribybasic.model.cls_item_tarification;
import com.welmelin.distribybasic.model.cls_produit;
import com.shashank.sony.fancydialoglib.Animation;
import com.shashank.sony.fancydialoglib.FancyAlertDialog;
import com.shashank.sony.fancydialoglib.FancyAlertDialogListener;
import com.shashank.sony.fancytoastlib.FancyToast;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Add/edit form for one cls_produit record and its price per tariff category. ID_Produit 0 means
 * a new record and any value above 0 means editing that record.
 */
public class add_produit extends Activity {

    /**
     * Request code for the image picker. onActivityResult tests the scanner result first, so this
     * code must differ from the one IntentIntegrator uses.
     */
    static final int PICK_IMAGE = 1;
    String Lang;
    /**
     * Each list is indexed like its spinner's positions; ALL_Tarif also sets the order of ALL_Prix
     * and of the Prix array in add_this_produit.
     */
    ArrayList<cls_cat_item2> ALL_Cat, ALL_Uniter, ALL_Tax, ALL_Marque, ALL_Tarif;
    ArrayList<EditText> ALL_Prix = new ArrayList<>();
    int ID_Produit;
    // The field that asked for the last scan: the unit code and the carton code share one request.
    int Scan_Field;
    // Set only when a picture was picked, so an edit rewrites the image only then.
    byte[] Img_Byte;
    /**
     * Is_Change means unsaved edits; Is_User_Click gates it, so selection events that the spinners
     * fire on their own do not count until the user has touched the form.
     */
    boolean Is_Change,Is_User_Click;

    public add_produit() {
        super();
        ID_Produit=0;
        Is_Change=false; Is_User_Click=false;
        // Fallback value until Ini_Lang reads the stored language.
        Lang="fr";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_produit);

        Bundle bundle = this.getIntent().getExtras();
        if(bundle!= null)
        {
            // Without an "ID" extra, getInt gives 0, which opens the form for a new product.
            ID_Produit =bundle.getInt("ID");
        }

        ImageView prec=findViewById(R.id.prec);
        ImageView ok=findViewById(R.id.ok);
        ImageView code_bare1=findViewById(R.id.code_bare1);
        ImageView code_bare2=findViewById(R.id.code_bare2);
        CircleImageView pic=findViewById(R.id.pic_circle_produit);

        prec.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) { onBackPressed(); } });
        ok.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) { add_this_produit(); } });
        // Both scan icons use the same request; the id of the field to fill goes into Scan_Field.
        code_bare1.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) { Scan(R.id.inpute_code); } });
        code_bare2.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) { Scan(R.id.inpute_code_carton); } });
        pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                startActivityForResult(intent,PICK_IMAGE);
            }
        });

        // Ini_Data runs last because it fills the views looked up above and then attaches the
        // change listeners.
        Ini_Lang(); Ini_Data();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context so that this activity's resources load in the stored language.
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

    public void Ini_Lang(){
        ImageView prec=findViewById(R.id.prec);
        DB_META db_meta = new DB_META(getApplicationContext());
        Lang=db_meta.Get_Lang();
        // For Arabic the back arrow is turned 180° so it points the right way in a right-to-left
        // layout.
        if (Lang.equals("ar")){prec.setRotation(180);}
    }

    public void Scan(int Field){
        // Saved before the scan starts, because the scan result does not say which field it is
        // for.
        Scan_Field=Field;
        IntentIntegrator integrator = new IntentIntegrator(add_produit.this);
        integrator.setDesiredBarcodeFormats(IntentIntegrator.ALL_CODE_TYPES);
        integrator.setBeepEnabled(true);
        integrator.setOrientationLocked(false);
        integrator.setCameraId(0);
        integrator.setPrompt("SCAN");
        integrator.setBarcodeImageEnabled(false);
        integrator.initiateScan();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // parseActivityResult is non-null only for the scanner's request code. A cancelled scan
        // gives null contents and leaves the field as it was.
        IntentResult scanningResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
        if (scanningResult != null) {
            if (scanningResult.getContents() != null) {
                ((EditText)findViewById(Scan_Field)).setText(scanningResult.getContents());
                Is_Change=true;
            }
        }
        else if (requestCode==PICK_IMAGE && resultCode==RESULT_OK && intent!=null) {
            // try-with-resources closes the stream. Any failure while reading or decoding is shown
            // as a toast and leaves Img_Byte unchanged.
            try (InputStream in=getContentResolver().openInputStream(intent.getData())) {
                // The picture is cropped and scaled to 200x200 and kept as PNG, which ignores the
                // quality value 100.
                Bitmap bmp=ThumbnailUtils.extractThumbnail(BitmapFactory.decodeStream(in),200,200);
                ByteArrayOutputStream out=new ByteArrayOutputStream();
                bmp.compress(Bitmap.CompressFormat.PNG,100,out);
                Img_Byte=out.toByteArray();
                ((CircleImageView)findViewById(R.id.pic_circle_produit)).setImageBitmap(bmp);
                Is_Change=true;
            } catch (Exception e){ FancyToast.makeText(this, ""+e.getMessage(), FancyToast.LENGTH_LONG, FancyToast.ERROR, false ).show(); }
        }
        else {
            super.onActivityResult(requestCode, resultCode, intent);
        }
    }

    public void add_this_produit(){
        EditText des=findViewById(R.id.inpute_des);
        EditText code=findViewById(R.id.inpute_code);
        EditText code_carton=findViewById(R.id.inpute_code_carton);
        EditText min=findViewById(R.id.inpute_min);
        EditText colisage=findViewById(R.id.inpute_colisage);
        EditText prix_achat=findViewById(R.id.inpute_prix_achat);

        // Single quotes become backquotes in the name and in both codes before they are searched
        // for or saved.
        String Des=des.getText().toString().trim().replace("'","`");
        String Code=code.getText().toString().trim().replace("'","`");
        String Code_carton=code_carton.getText().toString().trim().replace("'","`");

        final DB db= new DB(this);
        if (Des.equals("")){FancyToast.makeText(this,getString(R.string.produit_alert2), FancyToast.LENGTH_SHORT, FancyToast.ERROR, false ).show(); return;}
        // A product returned for this name, with ID_Produit passed as the record being edited,
        // blocks the save.
        if (db.Get_Produit_Unique_By_Name(Des,ID_Produit)!=null){FancyToast.makeText(this,getString(R.string.produit_alert3), FancyToast.LENGTH_SHORT, FancyToast.ERROR, false ).show(); return;}
        // The sale and stock scanners take the first product holding a code in either column.
        for (String Cb : new String[]{Code,Code_carton}){
            // Empty codes are skipped. A code already held by another product blocks the save,
            // while finding this same product is allowed.
            cls_produit other=Cb.equals("") ? null : db.Get_Produit_by_Code_Barre(Cb);
            if (other!=null && other.getId()!=ID_Produit){FancyToast.makeText(this,getString(R.string.produit_alert4), FancyToast.LENGTH_SHORT, FancyToast.ERROR, false ).show(); return;}
        }

        int Colisage; double Min, Prix_achat; double[] Prix=new double[ALL_Tarif.size()];
        try {
            Colisage=Integer.parseInt(colisage.getText().toString().trim());
            Min=Double.parseDouble(min.getText().toString().trim());
            Prix_achat=Double.parseDouble(prix_achat.getText().toString().trim());
            // Prix[i] matches ALL_Prix.get(i) and ALL_Tarif.get(i), because Ini_Data fills both
            // lists in the same loop.
            for (int i=0; i<ALL_Prix.size(); i++){ Prix[i]=Double.parseDouble(ALL_Prix.get(i).getText().toString().trim()); }
        } catch (Exception e){ Colisage=0; Min=0; Prix_achat=0; }
        // An unparsable field leaves Colisage 0. The quantity screens divide by the colisage, so it
        // must be a whole number of at least 1.
        if (Colisage<1){ FancyToast.makeText(this,  getString(R.string.produit_alert5), FancyToast.LENGTH_LONG, FancyToast.ERROR, false ).show(); return; }

        try {
            // Spinner positions index the ALL_* lists directly; position 0 of the category and
            // brand lists is the blank entry with id 0.
            int Id_cat=ALL_Cat.get(((Spinner)findViewById(R.id.list_cat)).getSelectedItemPosition()).getId();
            int Id_uniter=ALL_Uniter.get(((Spinner)findViewById(R.id.list_unite)).getSelectedItemPosition()).getId();
            int Id_tax=ALL_Tax.get(((Spinner)findViewById(R.id.list_tax)).getSelectedItemPosition()).getId();
            int Id_marque=ALL_Marque.get(((Spinner)findViewById(R.id.list_marque)).getSelectedItemPosition()).getId();

            if (ID_Produit>0){
                // The update passes a null image and Prix_achat for both purchase-price arguments;
                // the picture is written on its own only when a new one was picked.
                db.Update_Produit(new cls_produit(ID_Produit,Des,Code,Code_carton,null,Id_cat,Id_uniter,Min,Colisage,Prix_achat,Prix_achat,Id_tax,Id_marque,""));
                if (Img_Byte!=null){ db.Update_Image_Produit(ID_Produit,Img_Byte); }
                // Each tariff price updates its row if one exists and is inserted otherwise, so a
                // tariff added after the product was created gets its row on the next edit.
                for (int i=0; i<ALL_Tarif.size(); i++){
                    cls_item_tarification old=db.Get_item_tarification_obj(ID_Produit,ALL_Tarif.get(i).getId());
                    if (old==null){ db.Insert_item_tarification(new cls_item_tarification(0,ID_Produit,ALL_Tarif.get(i).getId(),Prix[i]),ID_Produit); }
                    else { db.Update_item_tarification(new cls_item_tarification(old.getId(),ID_Produit,ALL_Tarif.get(i).getId(),Prix[i])); }
                }
                FancyToast.makeText(this,  getString(R.string.produit_alert0), FancyToast.LENGTH_SHORT, FancyToast.SUCCESS, false ).show();
            }
            else {
                // The new id comes from the "produit" sequence; the price rows are tied to it.
                int ID_Next = db.Get_Next_Id("produit") + 1;
                db.Insert_Produit(new cls_produit(ID_Next,Des,Code,Code_carton,Img_Byte,Id_cat,Id_uniter,Min,Colisage,Prix_achat,Prix_achat,Id_tax,Id_marque,""),ID_Next);
                for (int i=0; i<ALL_Tarif.size(); i++){
                    db.Insert_item_tarification(new cls_item_tarification(0,ID_Next,ALL_Tarif.get(i).getId(),Prix[i]),ID_Next);
                }
                FancyToast.makeText(this,  getString(R.string.produit_alert1), FancyToast.LENGTH_SHORT, FancyToast.SUCCESS, false ).show();
            }

            // After either save the product list opens. This activity is not finished here, unlike
            // in onBackPressed.
            startActivity(new Intent(add_produit.this, List_produit.class));
            overridePendingTransition(R.anim.fade_in2, R.anim.fade_out2);
        }
        catch (Exception e){ FancyToast.makeText(this, e.getMessage()+" N° 1 !", FancyToast.LENGTH_LONG, FancyToast.ERROR, false ).show(); }
    }

    /**
     * Fills one spinner from ALL and selects the entry whose id equals Id_Item (the first one when
     * none does). ALL keeps the spinner's order, so a spinner position indexes it directly.
     */
    public void Ini_Sp(int Id_Sp, ArrayList<cls_cat_item2> ALL, int Id_Item){
        Spinner sp=findViewById(Id_Sp);
        List<String> list = new ArrayList<String>();
        int Sel=0;
        for (int i=0; i<ALL.size(); i++) {
            list.add(""+ALL.get(i).getName());
            if (ALL.get(i).getId()==Id_Item){Sel=i;}
        }
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, R.layout.list_item, list);
        dataAdapter.setDropDownViewResource(R.layout.list_item_down);
        sp.setAdapter(dataAdapter);
        sp.setSelection(Sel);
    }

    public void Ini_Data(){
        TextView head=findViewById(R.id.head);
        // For a new product the form keeps the defaults below; for an edit they are replaced by
        // the stored record.
        final DB db = new DB(this);
        // A new product starts with the same defaults as an imported one: unit 2, tax 1, colisage 1.
        cls_produit item=new cls_produit(0,"","","",null,0,2,0.0,1,0.0,0.0,1,0,"");

        if (ID_Produit>0){
            head.setText(getString(R.string.Mod_produit));
            item=db.Get_Produit(ID_Produit);
            Bitmap bmp=db.Get_Img_Produit(ID_Produit);
            // Without a stored picture, the layout's default image stays.
            if (bmp!=null){ ((CircleImageView)findViewById(R.id.pic_circle_produit)).setImageBitmap(bmp); }
        }
        else { head.setText(getString(R.string.Add_produit)); }

        ((EditText)findViewById(R.id.inpute_des)).setText(item.getDes());
        ((EditText)findViewById(R.id.inpute_code)).setText(item.getCode());
        ((EditText)findViewById(R.id.inpute_code_carton)).setText(item.getCode_carton());
        ((EditText)findViewById(R.id.inpute_min)).setText(String.format(Locale.ENGLISH, "%.2f", item.getMin()));
        ((EditText)findViewById(R.id.inpute_colisage)).setText(""+item.getColisage());
        ((EditText)findViewById(R.id.inpute_prix_achat)).setText(String.format(Locale.ENGLISH, "%.2f", item.getPrix_achat()));

        // Category and brand may stay blank (id 0); units and taxes always hold their built-in rows.
        ALL_Cat=db.Get_All_Cat_Produit(); ALL_Cat.add(0,new cls_cat_item2(0,""));
        ALL_Marque=db.Get_All_Marque_Produit(); ALL_Marque.add(0,new cls_cat_item2(0,""));
        ALL_Uniter=db.Get_All_Cat_Uniter();
        ALL_Tax=new ArrayList<>();
        // Tax rows are cls_cat_item3 and are copied into cls_cat_item2 (id and name) so that
        // Ini_Sp can fill the tax spinner like the other three.
        for (cls_cat_item3 t : db.Get_All_Cat_Tax()){ ALL_Tax.add(new cls_cat_item2(t.getId(),t.getName())); }
        Ini_Sp(R.id.list_cat,ALL_Cat,item.getId_cat_p());
        Ini_Sp(R.id.list_unite,ALL_Uniter,item.getId_cat_u());
        Ini_Sp(R.id.list_tax,ALL_Tax,item.getId_tva());
        Ini_Sp(R.id.list_marque,ALL_Marque,item.getId_marque());

        // One price field per tariff category, labelled with its name.
        LinearLayout ln_tarif=findViewById(R.id.ln_tarif);
        ALL_Tarif=db.Get_All_Cat_Tarification();
        // A tariff with no stored value shows 0.00; if several rows match one tariff, the last one
        // wins.
        ArrayList<cls_item_tarification> ALL_Val=db.Get_All_item_tarification_by_produit(ID_Produit);
        for (int i=0; i<ALL_Tarif.size(); i++){
            EditText prix=new EditText(this);
            prix.setHint(ALL_Tarif.get(i).getName());
            // The text is parsed with Double.parseDouble on save, which does not accept a comma as
            // the decimal mark.
            prix.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            double val=0;
            for (int j=0; j<ALL_Val.size(); j++){ if (ALL_Val.get(j).getId_cat()==ALL_Tarif.get(i).getId()){ val=ALL_Val.get(j).getVal(); } }
            prix.setText(String.format(Locale.ENGLISH, "%.2f", val));
            ln_tarif.addView(prix);
            ALL_Prix.add(prix);
        }
        // Listeners are attached only after every field is filled, so the setText calls above
        // trigger no TextWatcher.
        Ini_Change_Values();
    }

    /**
     * Marks the form as changed only after user interaction, as in add_fourn.
     */
    public void Ini_Change_Values(){
        // Text fields report focus and spinners report touch; either one sets Is_User_Click, and
        // only after that do text or selection events set Is_Change.
        View.OnFocusChangeListener FCL=new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) { if (hasFocus){ Is_User_Click=true; } }
        };
        View.OnTouchListener OTL=new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) { Is_User_Click=true; return false; }
        };
        TextWatcher TW=new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override public void onTextChanged(CharSequence s, int start, int before, int count){}
            @Override public void afterTextChanged(Editable s){ if (Is_User_Click){ Is_Change=true; } }
        };
        AdapterView.OnItemSelectedListener OIS=new AdapterView.OnItemSelectedListener() {
            // A spinner reports its first selection on its own after setAdapter; without a prior
            // user click that event does not count as a change.
            @Override public void onItemSelected(AdapterView<?> parent, View view, int position, long id) { if (Is_User_Click){ Is_Change=true; } }
            @Override public void onNothingSelected(AdapterView<?> arg0) {}
        };

        // The generated price fields and the six fixed fields share the same focus listener and
        // text watcher.
        ArrayList<EditText> ALL_Edit=new ArrayList<>(ALL_Prix);
        for (int Id : new int[]{R.id.inpute_des,R.id.inpute_code,R.id.inpute_code_carton,R.id.inpute_min,R.id.inpute_colisage,R.id.inpute_prix_achat}){
            ALL_Edit.add((EditText)findViewById(Id));
        }
        for (EditText e : ALL_Edit){ e.setOnFocusChangeListener(FCL); e.addTextChangedListener(TW); }
        for (int Id : new int[]{R.id.list_cat,R.id.list_unite,R.id.list_tax,R.id.list_marque}){
            findViewById(Id).setOnTouchListener(OTL);
            ((Spinner)findViewById(Id)).setOnItemSelectedListener(OIS);
        }
    }

    @Override
    public void onBackPressed() {
        // With unsaved changes, the user must confirm before returning to List_produit.
        if (Is_Change){
            FancyAlertDialog.Builder
                    .with(this)
                    .setTitle(getString(R.string.msg_conf))
                    .setBackgroundColor(Color.parseColor("#413c69"))
                    .setMessage(getString(R.string.msg_retour))
                    .setNegativeBtnText(getString(R.string.no))
                    .setPositiveBtnBackground(Color.parseColor("#16c79a"))
                    .setPositiveBtnText(getString(R.string.oui))
                    .setNegativeBtnBackground(Color.parseColor("#fa1e0e"))
                    .setAnimation(Animation.POP)
                    .isCancellable(true)
                    .setIcon(R.drawable.ic_info2, View.VISIBLE)
                    .onPositiveClicked(new FancyAlertDialogListener() {
                        @Override
                        public void onClick(Dialog dialog) {
                            // FLAG_ACTIVITY_CLEAR_TOP brings back an existing List_produit in the
                            // task and drops the activities above it, instead of stacking a new
                            // one.
                            startActivity(new Intent(add_produit.this, List_produit.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                            overridePendingTransition(R.anim.fade_in2, R.anim.fade_out2);
                            finish();
                        }
                    })
                    .onNegativeClicked(new FancyAlertDialogListener() {
                        @Override
                        public void onClick(Dialog dialog) { }
                    })
                    .build()
                    .show();
        }
        else {
            // When nothing changed, the screen leaves the same way without asking.
            startActivity(new Intent(add_produit.this, List_produit.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
            overridePendingTransition(R.anim.fade_in2, R.anim.fade_out2);
            finish();
        }
    }
}
