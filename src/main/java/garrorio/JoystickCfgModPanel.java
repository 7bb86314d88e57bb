package garrorio;

import java.awt.Color;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.event.ChangeEvent;

import garrorio.model.JoystickCfgModel;

/**
 * One labeled row that edits a single joystick setting with a slider and writes each change into
 * the working joystick configuration under the setting key.
 */
public class JoystickCfgModPanel extends javax.swing.JPanel
                                 implements javax.swing.event.ChangeListener {

    // stores the setting key
    private String settingName;

    // this stores whether the setting was modified
    private boolean isModified = false;

    // this is used to multiply the value of the setting for display on the slider
    private int multiplier = 1;

    /** Creates new form JoystickCfgModPanel */
    public JoystickCfgModPanel(String settingLabel, String settingName) {
        initComponents();

        // store the setting name for event response
        this.settingName = settingName;

        // Sets the settings label
        modSettingLbl.setText(settingLabel);

        // The tooltip shows the raw setting key.
        modSettingLbl.setToolTipText(settingName);
    }

    public boolean isModified() {
        return isModified;
    }

    public void setModified(boolean isModified) {
        this.isModified = isModified;

        // Only setting true marks the file dirty; clearing the modified state leaves the file's
        // dirty flag as it is.
        if ( isModified ) {
            // Change color to indicate modified state
            modSettingLbl.setForeground(Color.BLUE);

            // Add the modified icon in front of the label
            URL imgURL = getClass().getResource("resources/modified.png");
            ImageIcon icon = new ImageIcon(imgURL);
            modSettingLbl.setIcon(icon);

            // Mark this joystick setting's parent file as dirty
            GarroRioView.reference.setWorkingFileModified(true);
        }
        else {
            // Revert to non modified color
            modSettingLbl.setForeground(Color.BLACK);

            // Remove modified icon
            modSettingLbl.setIcon(null);
        }
    }

     /**
      * Call this before the range, tick and initial-value setters, since they scale their
      * arguments by the multiplier current at the time of the call.
      */
     public void setMultiplier(int multiplier) {
        this.multiplier = multiplier;
    }

    public int getMultiplier() {
        return multiplier;
    }

    public void setSliderVisible(boolean visible) {
        leftSliderLbl.setVisible(visible);
        rightSliderLbl.setVisible(visible);
        modSettingSlider.setVisible(visible);
    }

    public void setLeftSliderLabel(String label) {
        leftSliderLbl.setText(label);
    }

    public void setRightSliderLabel(String label) {
        rightSliderLbl.setText(label);
    }

    public void setSliderMinValue(int min) {
        modSettingSlider.setMinimum(min * multiplier);
    }

    public void setSliderMaxValue(int max) {
        modSettingSlider.setMaximum(max * multiplier);
    }

    public void setSnapToSliderTicks(boolean snap) {
        modSettingSlider.setSnapToTicks(snap);
    }

    public void setSliderMinorTickSpacing(int minor) {
        modSettingSlider.setMinorTickSpacing(minor * multiplier);
    }

    public void setSliderMajorTickSpacing(int major) {
        modSettingSlider.setMajorTickSpacing(major * multiplier);
    }

    /**
     * Returns the scaled slider position, not the setting value; divide by the multiplier to get
     * that.
     */
    public int getSliderValue() {
        return modSettingSlider.getValue();
    }

    /**
     * The text must parse as a number. With multiplier 100, "0.257" becomes 25.7 and is truncated
     * to 25. The listener is attached only afterwards, so loading the initial value neither writes
     * the setting nor marks the panel modified.
     */
    public void setInitialValue(String initialValue) {
        Double multValue = Double.valueOf(initialValue) * multiplier;
        setValue(multValue.intValue());

        // Now set up the listener
        modSettingSlider.addChangeListener(this);
    }

    // This sets both the slider and the value field to the given value
    private void setValue(int value) {
        // A value of 0 is shown and set as 1
        if ( value == 0 )
            value = 1;

        // The replacement of 0 above is in slider units: with multiplier 10, a setting of 0 is
        // shown as 0.1.
        if ( multiplier != 1 ) {
            // Slider 25 with multiplier 100 is shown as 0.25; String.valueOf(double) gives "1.0"
            // rather than "1" for slider 100.
            double realValue = (double)value / multiplier;
            modSettingField.setText(String.valueOf(realValue));
        }
        else {
            modSettingField.setText(String.valueOf(value));
        }
        setSliderValue(value);
    }

    // This sets the slider to the specified value, containing the value between the min/max settings
    private void setSliderValue(int value) {
        if ( value < modSettingSlider.getMinimum() ) {
            value = modSettingSlider.getMinimum();
        }
        else if ( value > modSettingSlider.getMaximum() ) {
            value = modSettingSlider.getMaximum();
        }       

        // JSlider fires a change event only when the value actually changes; once the listener is
        // attached, a slider at 0 is moved to 1 here and stateChanged runs once more with 1.
        modSettingSlider.setValue(value);
    }

    public String getSettingName() {
        return settingName;
    }

    // Store the slider value into the working joystick settings
    // under this panel's setting name.
    private void updatePropertiesValue() {
        // The caller marks the panel modified even when this returns early.
        JoystickCfgModel joyCfg = GarroRioView.reference.workingJoyCfg;
        if ( joyCfg == null ) {
            return;
        }

        // Get value from the settings slider
        int value = getSliderValue();

        // The value to be stored, as text
        String valueStr = null;

        // Switch on multiplier and store value
        if ( multiplier != 1 ) {
            // Stored as unscaled decimal text: slider 25 with multiplier 100 stores "0.25", which
            // setInitialValue turns back into 25.
            double realValue = (double)value / multiplier;
            valueStr = String.valueOf(realValue);
        }
        else {
            valueStr = String.valueOf(value);
        }

        // Now store the settings back into the target joystick settings
        joyCfg.joystickSettings.setProperty(getSettingName(), valueStr);
    }

    /** This method is called from within the constructor to
     * initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is
     * always regenerated by the Form Editor.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        modSettingLbl = new javax.swing.JLabel();
        modSettingField = new javax.swing.JTextField();
        leftSliderLbl = new javax.swing.JLabel();
        modSettingSlider = new javax.swing.JSlider();
        rightSliderLbl = new javax.swing.JLabel();

        org.jdesktop.application.ResourceMap resourceMap = org.jdesktop.application.Application.getInstance(garrorio.GarroRioApp.class).getContext().getResourceMap(JoystickCfgModPanel.class);
        setBackground(resourceMap.getColor("Form.background")); // NOI18N
        setName("Form"); // NOI18N

        modSettingLbl.setFont(resourceMap.getFont("modSettingLbl.font")); // NOI18N
        modSettingLbl.setText(resourceMap.getString("modSettingLbl.text")); // NOI18N
        modSettingLbl.setName("modSettingLbl"); // NOI18N

        modSettingField.setColumns(6);
        // The field only displays the value; the slider is the only way to change it.
        modSettingField.setEditable(false);
        modSettingField.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
        modSettingField.setText(resourceMap.getString("modSettingField.text")); // NOI18N
        modSettingField.setName("modSettingField"); // NOI18N

        leftSliderLbl.setFont(resourceMap.getFont("leftSliderLbl.font")); // NOI18N
        leftSliderLbl.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        leftSliderLbl.setText(resourceMap.getString("leftSliderLbl.text")); // NOI18N
        leftSliderLbl.setName("leftSliderLbl"); // NOI18N

        modSettingSlider.setBackground(resourceMap.getColor("modSettingSlider.background")); // NOI18N
        // Range -100 to JSlider's default maximum of 100, value 0, until the setters above replace
        // them.
        modSettingSlider.setMinimum(-100);
        modSettingSlider.setPaintTicks(true);
        modSettingSlider.setValue(0);
        modSettingSlider.setName("modSettingSlider"); // NOI18N

        rightSliderLbl.setFont(resourceMap.getFont("rightSliderLbl.font")); // NOI18N
        rightSliderLbl.setText(resourceMap.getString("rightSliderLbl.text")); // NOI18N
        rightSliderLbl.setName("rightSliderLbl"); // NOI18N

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addGap(10, 10, 10)
                        .addComponent(leftSliderLbl, javax.swing.GroupLayout.PREFERRED_SIZE, 125, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(modSettingSlider, javax.swing.GroupLayout.PREFERRED_SIZE, 400, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(rightSliderLbl))
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(modSettingLbl)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(modSettingField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)))
                .addContainerGap(87, Short.MAX_VALUE))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(modSettingLbl)
                    .addComponent(modSettingField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(rightSliderLbl)
                    .addComponent(leftSliderLbl)
                    .addComponent(modSettingSlider, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)))
        );
    }// </editor-fold>//GEN-END:initComponents


    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JLabel leftSliderLbl;
    private javax.swing.JTextField modSettingField;
    private javax.swing.JLabel modSettingLbl;
    private javax.swing.JSlider modSettingSlider;
    private javax.swing.JLabel rightSliderLbl;
    // End of variables declaration//GEN-END:variables

    /**
     * If the state of the slider changes, then update the field value with the new value
     */

    public void stateChanged(ChangeEvent e) {
        Object src = e.getSource();

        // Only the slider's events are handled; setValue re-enters this method at most once, when
        // 0 is replaced by 1.
        if ( src == modSettingSlider ) {
            setValue(modSettingSlider.getValue());

            // Store the value back into the joystick settings and set the modified state
            updatePropertiesValue();
            // Runs on every change event during a drag, so the stored setting and the dirty flag
            // update continuously rather than on release.
            setModified(true);
        }
    }

}
