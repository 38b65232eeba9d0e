/*
 * Read-only, borderless text field painted with its parent's background, so it looks like a label
 * while its text stays selectable.
 */
package prilenia.otros;

import java.awt.Color;
import java.awt.Container;

import javax.swing.JTextField;

public class LabelSubrayable extends JTextField {
    public LabelSubrayable(String text, Container parent) {
        super(text);
        setEditable(false);
        setBackground(new Color(parent.getBackground().getRGB()));
        setBorder(null);
    }
}
