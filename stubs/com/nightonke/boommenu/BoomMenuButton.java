package com.nightonke.boommenu;

import android.app.Dialog;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.LinearLayout;

import com.nightonke.boommenu.BoomButtons.ButtonPlaceEnum;
import com.nightonke.boommenu.BoomButtons.HamButton;
import com.nightonke.boommenu.Piece.PiecePlaceEnum;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the BoomMenu library: a button that,
 * when tapped, shows its ham buttons in a dialog; a tapped one closes it and calls the listener.
 */
public class BoomMenuButton extends Button {
    private final List<HamButton.Builder> builders = new ArrayList<>();
    private OnBoomListenerAdapter listener;

    public BoomMenuButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(view -> boom());
    }

    /**
     * Ignored here, like the two setters below; the library uses them to pick button type and
     * layout.
     */
    public void setButtonEnum(ButtonEnum buttonEnum) {
    }

    public void setPiecePlaceEnum(PiecePlaceEnum piecePlaceEnum) {
    }

    public void setButtonPlaceEnum(ButtonPlaceEnum buttonPlaceEnum) {
    }

    public void addBuilder(HamButton.Builder builder) {
        builders.add(builder);
    }

    public void setOnBoomListener(OnBoomListenerAdapter listener) {
        this.listener = listener;
    }

    /**
     * The library animates the buttons out over the screen rather than opening a dialog.
     */
    private void boom() {
        Dialog dialog = new Dialog(getContext());
        LinearLayout buttons = new LinearLayout(getContext());
        buttons.setOrientation(LinearLayout.VERTICAL);
        for (int i = 0; i < builders.size(); i++) {
            int index = i;
            HamButton button = builders.get(i).build(getContext());
            button.setOnClickListener(view -> {
                dialog.dismiss();
                listener.onClicked(index, button);
            });
            buttons.addView(button);
        }
        dialog.setContentView(buttons);
        dialog.show();
    }
}
