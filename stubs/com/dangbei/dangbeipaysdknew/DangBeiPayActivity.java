package com.dangbei.dangbeipaysdknew;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Stand-in for the Dangbei pay SDK, which can't be had: shows the order it was given and, when
 * left, answers "back" = 0, not paid. No payment is ever made here.
 */
public class DangBeiPayActivity extends Activity {
  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Intent in = getIntent();
    TextView order = new TextView(this);
    order.setText(in.getStringExtra("Pname") + "  " + in.getStringExtra("Pprice") + "\n"
        + in.getStringExtra("order"));
    setContentView(order);
    setResult(RESULT_OK, new Intent().putExtra("back", 0));
  }
}
