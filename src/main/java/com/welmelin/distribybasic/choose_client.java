/*
 * Lists active clients with their address and balance, filters them as the user types, and returns
 * the picked client's id to the activity that started this one. ALL_CLIENT is shared:
 * Ini_Data_Client or the search watcher fills it, and Show_All_Clients both builds the adapter
 * from it and maps a tapped position back to a client through it. Picking a row ends the activity
 * with RESULT_OK and the extras client_selected and is_update.
 */
package com.welmelin.distribybasic;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.welmelin.distribybasic.model.cls_client;
import com.welmelin.distribybasic.model.cls_devise;
import com.shashank.sony.fancytoastlib.FancyToast;

import java.util.ArrayList;
import java.util.Locale;

public class choose_client extends Activity {
    /**
     * Current client list; list positions index into it, so it must be the same list the adapter
     * was built from.
     */
    ArrayList<cls_client> ALL_CLIENT;
    String Lang="fr";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_client);
        ImageView btn_prc=findViewById(R.id.prec);
        EditText edit_search=findViewById(R.id.edit_search);

        btn_prc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        edit_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit runs a new query with the trimmed text, replaces ALL_CLIENT and
                // redraws the list.
                String value_search=edit_search.getText().toString().trim();
                DB db=new DB(choose_client.this);
                ALL_CLIENT=db.Get_All_Client_By_Like_Actif(value_search);
                Show_All_Clients();
                db.close();
            }
        });
        Ini_Lang();
        // ALL_CLIENT must be filled before Show_All_Clients reads its size.
        Ini_Data_Client();
        Show_All_Clients();
    }
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }
    public void Ini_Lang()
    {
        ImageView btn_prc=findViewById(R.id.prec);
        DB_META db_meta=new DB_META(getApplicationContext());
        Lang=db_meta.Get_Lang();
        if(Lang.equals("ar"))
        {
            btn_prc.setRotation(180);
        }
    }
    public void Ini_Data_Client()
    {
        DB db=new DB(choose_client.this);
        ALL_CLIENT= db.Get_All_Client_Actif();
        db.close();
    }
    public void Show_All_Clients()
    {
        final ListView list_client=findViewById(R.id.list_client);
        TextView txt_nodt=findViewById(R.id.text_not_data);
        try{
            // With no clients, the list is hidden and the no-data text shows instead; otherwise
            // the reverse.
            if(ALL_CLIENT.size()==0)
            {
                list_client.setVisibility(View.GONE);
                txt_nodt.setVisibility(View.VISIBLE);
            }
            else
            {
                list_client.setAdapter(new Listresource_Client(choose_client.this,ALL_CLIENT));
                list_client.setVisibility(View.VISIBLE);
                txt_nodt.setVisibility(View.GONE);
                list_client.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The position indexes ALL_CLIENT, which matches the row because the
                        // adapter was built on this same list.
                        int client_selected=ALL_CLIENT.get(position).getId();
                        int is_update=1;
                        Intent mIntent = new Intent();
                        mIntent.putExtra("client_selected", client_selected);
                        mIntent.putExtra("is_update", is_update);
                        // Example: tapping the row of client id 7 returns client_selected=7 and
                        // is_update=1. Leaving through the back button calls finish without
                        // setResult, so the caller gets RESULT_CANCELED.
                        setResult(Activity.RESULT_OK,mIntent);
                        finish();
                    }
                });
            }

        }catch(Exception e)
        {
            // Any failure while showing the list appears as the exception message followed by " -
            // 3 !".
            FancyToast.makeText(this,e.getMessage()+" - 3 !", FancyToast.LENGTH_LONG, FancyToast.ERROR,false).show();
        }
    }
    /**
     * Opens DB only to read the currency, and returns "" when Get_Devise yields null.
     */
    public String Get_Devise_Symbol()
    {
        DB db=new DB(choose_client.this);
        cls_devise devise=db.Get_Devise();
        db.close();
        if(devise!=null)
        {
            return devise.getSymbol();
        }
        return "";
    }
    class Listresource_Client extends BaseAdapter {
        Context contx;
        ArrayList<cls_client> lstp;

        public Listresource_Client(Context contx, ArrayList<cls_client> lstp) {
            this.contx = contx;
            this.lstp = lstp;
        }

        @Override
        public int getCount() {
            return lstp.size();

        }

        @Override
        public Object getItem(int i) {
            return lstp.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            View v = getLayoutInflater().inflate(R.layout.item_client_chooser, viewGroup, false);
            TextView txt_rs = v.findViewById(R.id.txt_rs);
            TextView txt_bal = v.findViewById(R.id.txt_solde);
            TextView txt_adr = v.findViewById(R.id.txt_location);
            LinearLayout l_adr=v.findViewById(R.id.ln_location);

            final cls_client li = lstp.get(i);
            DB db=new DB(choose_client.this);
            // The address line is hidden when the address is blank after trimming.
            if(li.getAdr().trim().equals(""))
            {
                l_adr.setVisibility(View.GONE);
            }
            else
            {
                l_adr.setVisibility(View.VISIBLE);
                String adr=""+li.getAdr();
                txt_adr.setText(adr);
            }
            txt_rs.setText(li.getRs());
            // The balance is printed with two decimals in the English locale, then a space and the
            // currency symbol; for example 1234.5 with symbol "$" becomes "1234.50 $". Each row
            // opens DB here and again inside Get_Devise_Symbol.
            String solde= String.format(Locale.ENGLISH,"%.2f",db.Get_Solde_Client(li.getId())).replace(",", ".")+" "+Get_Devise_Symbol();
            db.close();
            txt_bal.setText(solde);
            return v;
        }
    }
}
