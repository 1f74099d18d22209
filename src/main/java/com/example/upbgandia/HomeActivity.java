/*
 * Empty AppCompatActivity; SignOutTest expects signing out to start it.
 */
package com.example.upbgandia;

import androidx.appcompat.app.AppCompatActivity;

public class HomeActivity extends AppCompatActivity {
}
