/*
 * An activity whose only work on creation is to set activity_my_library as its content view.
 */
package com.welleto.smp;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.sprint.android.musicplus2033.R;

public class ActivityMyLibrary extends AppCompatActivity
{
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_library);
    }
}
