/*
 * Swing dialog that edits a shared set of trace properties and then restarts tracing with them.
 * The constructor builds the widgets through initComponents and fills the filter combo box with
 * three localized entries. It then copies each stored property into a checkbox, text field or
 * combo selection, using a per-key default when a key is absent. OK goes through an adapter to
 * applySettings, which writes every control back into the same static Properties object, passes it
 * to Trace.startLogging and disposes the dialog; Cancel only disposes it. Property keys, defaults
 * and resource keys all come from the static strings table, and visible text is looked up through
 * the static ResourceManager.
 */
package com.valtarex.lib.debug;

import com.valtarex.lib.util.ResourceManager;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.Properties;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

public class JDialogTraceSettings extends JDialog {

	/**
	 * Assigned once in the static initializer from unscramble, like every entry of strings.
	 */
	public static final String CNAME;
    /**
     * There is one layout per panel: 1 for the buttons, 2 for the filters, 3 for the destination,
     * 4 for the output fields, 5 for panel1 and 6 for the debug levels.
     */
    GridBagLayout gridBagLayout5 = new GridBagLayout();
    GridBagLayout gridBagLayout4 = new GridBagLayout();
    GridBagLayout gridBagLayout3 = new GridBagLayout();
    GridBagLayout gridBagLayout2 = new GridBagLayout();
    GridBagLayout gridBagLayout1 = new GridBagLayout();
    JPanel jPanelButtons = new JPanel();
    JPanel jPanelFilters = new JPanel();
    JPanel jPanelOutputFields = new JPanel();
    JPanel jPanelDestination = new JPanel();
    JButton jButtonCancel = new JButton();
    JButton jButtonOK = new JButton();
    JCheckBox jCheckBoxContext = new JCheckBox();
    JCheckBox jCheckBoxTime = new JCheckBox();
    /**
     * Root panel that holds every other panel; initComponents adds it to the content pane.
     */
    JPanel panel1 = new JPanel();
    JCheckBox jCheckBoxDate = new JCheckBox();
    JCheckBox jCheckBoxAppendFile = new JCheckBox();
    JCheckBox jCheckBoxOutputFile = new JCheckBox();
    JCheckBox jCheckBoxOutputConsole = new JCheckBox();
    JTextField jTextFieldMessage = new JTextField();
    JTextField jTextFieldContext = new JTextField();
    JTextField jTextFieldContextWidth = new JTextField();
    JLabel jLabelMessage = new JLabel();
    JLabel jLabelContext = new JLabel();
    JLabel jLabelFilter = new JLabel();
    JLabel jLabelContextWidth = new JLabel();
    @SuppressWarnings("rawtypes")
	JComboBox jComboBoxFilter = new JComboBox();
    JPanel jPanelDebugLevel = new JPanel();
    GridBagLayout gridBagLayout6 = new GridBagLayout();
    /**
     * The first three get an etched border with a localized title; titledBorder4 starts with a
     * blank title that initComponents sets later.
     */
    TitledBorder titledBorder1;
    TitledBorder titledBorder2;
    TitledBorder titledBorder3;
    TitledBorder titledBorder4;
    JCheckBox jCheckBoxInfo = new JCheckBox();
    JCheckBox jCheckBoxError = new JCheckBox();
    JCheckBox jCheckBoxStack = new JCheckBox();
    /**
     * Static and fetched once when the class loads, so every dialog shares one resource lookup.
     */
    static ResourceManager res;
    /**
     * Static, so every dialog instance reads from and writes to the same Properties object; the
     * static block creates it empty.
     */
    static Properties m_propertiesTrace;

    @SuppressWarnings("unchecked")
	public JDialogTraceSettings(Frame frameOwner, String strTitle, boolean bModal) {
        super(frameOwner, strTitle, bModal);
        try {
            initComponents();
            // Insertion order fixes the indexes: strings[47] is 0, strings[41] is 1 and
            // strings[28] is 2, matching the mapping below and the label comparison in
            // applySettings.
            jComboBoxFilter.addItem(res.getString(strings[47]));
            jComboBoxFilter.addItem(res.getString(strings[41]));
            jComboBoxFilter.addItem(res.getString(strings[28]));
            // new Boolean(String) gives true only for "true" in any letter case, and gives false
            // for anything else. The trim lets a value such as " TRUE " still count as true.
            Boolean bConsoleOutput = new Boolean(m_propertiesTrace.getProperty(strings[35],
                strings[40]).trim());
            jCheckBoxOutputConsole.setSelected(bConsoleOutput.booleanValue());
            Boolean bFileOutput = new Boolean(m_propertiesTrace.getProperty(strings[37],
                strings[40]).trim());
            jCheckBoxOutputFile.setSelected(bFileOutput.booleanValue());
            // This key defaults to strings[24], the value applySettings writes for a ticked box,
            // while the other checkbox keys default to strings[40], the value written for a
            // cleared one.
            Boolean bAppendFile = new Boolean(m_propertiesTrace.getProperty(strings[26],
                strings[24]).trim());
            jCheckBoxAppendFile.setSelected(bAppendFile.booleanValue());
            Boolean bInfoLevel = new Boolean(m_propertiesTrace.getProperty(strings[42],
                strings[40]).trim());
            jCheckBoxInfo.setSelected(bInfoLevel.booleanValue());
            Boolean bErrorLevel = new Boolean(m_propertiesTrace.getProperty(strings[32],
                strings[40]).trim());
            jCheckBoxError.setSelected(bErrorLevel.booleanValue());
            Boolean bStackLevel = new Boolean(m_propertiesTrace.getProperty(strings[38],
                strings[40]).trim());
            jCheckBoxStack.setSelected(bStackLevel.booleanValue());
            // An absent key gives an empty field, and this replaces the text that initComponents
            // put in the field.
            String sContextWidth = m_propertiesTrace.getProperty(strings[22], "")
                .trim();
            // All output fields are kept in one string, and each checkbox below is set by
            // searching for its token in it. The search is case-sensitive, and the position and
            // order of tokens do not matter.
            String sOutputField = m_propertiesTrace.getProperty(strings[29], strings[48]).trim();
            jTextFieldContextWidth.setText(sContextWidth);
            if (sOutputField.indexOf(strings[43]) != -1) {
                jCheckBoxDate.setSelected(true);
            } else {
                jCheckBoxDate.setSelected(false);
            }
            if (sOutputField.indexOf(strings[45]) != -1) {
                jCheckBoxTime.setSelected(true);
            } else {
                jCheckBoxTime.setSelected(false);
            }
            if (sOutputField.indexOf(strings[46]) != -1) {
                jCheckBoxContext.setSelected(true);
            } else {
                jCheckBoxContext.setSelected(false);
            }
            // The level is matched ignoring case: strings[30] selects index 1, strings[31] selects
            // index 2, and any other value, unknown ones included, falls back to index 0.
            String sFilterLevel = m_propertiesTrace.getProperty(strings[27],
                strings[44]).
                trim();
            if (sFilterLevel.equalsIgnoreCase(strings[30])) {
                jComboBoxFilter.setSelectedIndex(1);
            } else if (sFilterLevel.equalsIgnoreCase(strings[31])) {
                jComboBoxFilter.setSelectedIndex(2);
            } else {
                jComboBoxFilter.setSelectedIndex(0);
            }
            jTextFieldContext.setText(m_propertiesTrace.getProperty(strings[39], "").
                trim());
            jTextFieldMessage.setText(m_propertiesTrace.getProperty(strings[25], "").
                trim());
            // Sizing happens after all texts are set, so label and field contents decide the final
            // dialog size.
            this.pack();
        } catch (Exception exception) {
            exception.printStackTrace();
        }

    }

    /**
     * Creates a non-modal dialog with no owner; the empty title is replaced anyway by the setTitle
     * call in initComponents.
     */
    public JDialogTraceSettings() {
        this((Frame) null, "", false);
    }

    /**
     * Every visible text is a resource lookup keyed by an entry of strings. The declared Exception
     * is caught by the constructor. panel1 stacks its panels in rows: destination and output
     * fields side by side in row 0, then debug levels, filters and buttons, each spanning both
     * columns.
     */
    void initComponents() throws Exception {
        titledBorder1 = new TitledBorder(BorderFactory.createEtchedBorder(Color.white,
            new Color(134, 134, 134)), res.getString(strings[15]));
        titledBorder2 = new TitledBorder(BorderFactory.createEtchedBorder(Color.white,
            new Color(134, 134, 134)), res.getString(strings[19]));
        titledBorder3 = new TitledBorder(BorderFactory.createEtchedBorder(Color.white,
            new Color(134, 134, 134)), res.getString(strings[5]));
        // Built with a blank title; the localized title is set only after the border is attached
        // to jPanelDebugLevel.
        titledBorder4 = new TitledBorder("");
        jPanelButtons.setLayout(gridBagLayout1);
        jPanelFilters.setLayout(gridBagLayout2);
        jPanelFilters.setBorder(titledBorder3);
        jPanelOutputFields.setBorder(titledBorder2);
        jPanelOutputFields.setLayout(gridBagLayout4);
        jPanelDestination.setBorder(titledBorder1);
        jPanelDestination.setLayout(gridBagLayout3);
        jButtonCancel.setText(res.getString(strings[4]));
        // Each adapter keeps a reference to this dialog and forwards its event to a
        // package-private method here.
        jButtonCancel.addActionListener(new JDialogTraceSettings_jButtonCancel_actionAdapter(this));
        jButtonOK.setText(res.getString(strings[13]));
        jButtonOK.addActionListener(new JDialogTraceSettings_jButtonOK_actionAdapter(this));
        jCheckBoxContext.setText(res.getString(strings[17]));
        jCheckBoxTime.setText(res.getString(strings[21]));
        jCheckBoxTime.addActionListener(new
            JDialogTraceSettings_jCheckBoxTime_actionAdapter(this));
        panel1.setLayout(gridBagLayout5);
        jCheckBoxDate.setText(res.getString(strings[8]));
        jCheckBoxAppendFile.setText(res.getString(strings[14]));
        jCheckBoxOutputFile.setText(res.getString(strings[11]));
        jCheckBoxOutputConsole.setText(res.getString(strings[1]));
        jLabelMessage.setText(res.getString(strings[12]));
        jLabelContext.setText(res.getString(strings[7]));
        jLabelFilter.setText(res.getString(strings[2]));
        jLabelContextWidth.setText(res.getString(strings[9]));
        jComboBoxFilter.addActionListener(new
            JDialogTraceSettings_jComboBoxFilter_actionAdapter(this));
        jPanelDebugLevel.setLayout(gridBagLayout6);
        // The dialog is not resizable, so the size chosen by pack in the constructor is final.
        this.setResizable(false);
        this.setTitle(res.getString(strings[20]));
        // A 25 by 21 preferred size keeps the width field narrow, and its HORIZONTAL fill only
        // widens it within its cell.
        jTextFieldContextWidth.setPreferredSize(new Dimension(25, 21));
        // This initial text never shows, because the constructor always overwrites it with the
        // stored width.
        jTextFieldContextWidth.setText(strings[18]);
        jPanelDebugLevel.setBorder(titledBorder4);
        titledBorder4.setTitle(res.getString(strings[6]));
        jCheckBoxInfo.setText(res.getString(strings[0]));
        jCheckBoxError.setText(res.getString(strings[10]));
        jCheckBoxStack.setText(res.getString(strings[3]));
        // The filters grid puts labels in column 0 and inputs in column 1, with rows for filter,
        // context and message. Only the message field has weightx, so it takes spare width.
        jPanelFilters.add(jTextFieldMessage, new GridBagConstraints(1, 2, 1, 1, .5, 0.0, GridBagConstraints.WEST,
            GridBagConstraints.HORIZONTAL, new Insets(12, 12, 7, 11), 0, 0));
        jPanelFilters.add(jLabelFilter, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
            GridBagConstraints.NONE, new Insets(7, 12, 0, 0), 0, 0));
        jPanelFilters.add(jComboBoxFilter, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
            GridBagConstraints.HORIZONTAL, new Insets(7, 12, 0, 11), 0, 0));
        jPanelFilters.add(jTextFieldContext, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
            GridBagConstraints.HORIZONTAL, new Insets(12, 12, 0, 11), 0, 0));
        jPanelFilters.add(jLabelContext, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
            GridBagConstraints.NONE, new Insets(12, 12, 0, 0), 0, 0));
        jPanelFilters.add(jLabelMessage, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
            GridBagConstraints.NONE, new Insets(12, 12, 7, 0), 0, 0));
        // Destination sits at the left of row 0 and output fields at the right; weightx .5 gives
        // the output fields the spare width.
        panel1.add(jPanelDestination, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
            GridBagConstraints.BOTH, new Insets(12, 12, 0, 0), 0, 0));
        panel1.add(jPanelOutputFields, new GridBagConstraints(1, 0, 1, 1, .5, 0.0, GridBagConstraints.CENTER,
            GridBagConstraints.BOTH, new Insets(12, 12, 0, 11), 0, 0));
        panel1.add(jPanelDebugLevel, new GridBagConstraints(0, 1, 2, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
            GridBagConstraints.BOTH, new Insets(12, 12, 0, 11), 0, 0));
        jPanelDebugLevel.add(jCheckBoxInfo, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
            GridBagConstraints.NONE, new Insets(0, 7, 0, 0), 0, 0));
        jPanelDebugLevel.add(jCheckBoxError, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
            GridBagConstraints.NONE, new Insets(0, 12, 0, 0), 0, 0));
        jPanelDebugLevel.add(jCheckBoxStack, new GridBagConstraints(2, 0, 1, 1, .5, 0.0, GridBagConstraints.NORTHWEST,
            GridBagConstraints.NONE, new Insets(0, 12, 0, 0), 0, 0));
        // Date, time and context span both columns in rows 0 to 2. Row 3 holds the width label,
        // indented 24 so it lines up under the context checkbox, beside its field.
        jPanelOutputFields.add(jCheckBoxDate, new GridBagConstraints(0, 0, 2, 1, 1.0, 0.0, GridBagConstraints.WEST,
            GridBagConstraints.NONE, new Insets(7, 7, 0, 0), 0, 0));
        jPanelOutputFields.add(jCheckBoxTime, new GridBagConstraints(0, 1, 2, 1, 0.0, 0.0, GridBagConstraints.WEST,
            GridBagConstraints.NONE, new Insets(0, 7, 0, 0), 0, 0));
        jPanelOutputFields.add(jTextFieldContextWidth, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
            GridBagConstraints.HORIZONTAL, new Insets(0, 12, 11, 11), 0, 0));
        jPanelOutputFields.add(jLabelContextWidth, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
            GridBagConstraints.NONE, new Insets(0, 24, 11, 0), 10, 0));
        jPanelOutputFields.add(jCheckBoxContext, new GridBagConstraints(0, 2, 2, 1, 1.0, 0.0, GridBagConstraints.WEST,
            GridBagConstraints.NONE, new Insets(0, 7, 0, 0), 0, 0));
        jPanelDestination.add(jCheckBoxOutputConsole, new GridBagConstraints(0, 0, 1, 1, .5, 0.0, GridBagConstraints.WEST,
            GridBagConstraints.NONE, new Insets(7, 7, 0, 0), 0, 0));
        jPanelDestination.add(jCheckBoxOutputFile, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
            GridBagConstraints.NONE, new Insets(0, 7, 0, 0), 0, 0));
        // Indented 24 to sit under the file checkbox; weighty .5 with NORTHWEST anchoring keeps it
        // at the top when the panel grows.
        jPanelDestination.add(jCheckBoxAppendFile, new GridBagConstraints(0, 2, 1, 1, 0.0, .5, GridBagConstraints.NORTHWEST,
            GridBagConstraints.NONE, new Insets(0, 24, 7, 0), 0, 0));
        // weightx .5 with EAST anchoring pushes OK, and Cancel after it, to the right edge.
        jPanelButtons.add(jButtonOK, new GridBagConstraints(0, 0, 1, 1, .5, 0.0, GridBagConstraints.EAST,
            GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        jPanelButtons.add(jButtonCancel, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
            GridBagConstraints.NONE, new Insets(0, 12, 0, 0), 0, 0));
        panel1.add(jPanelFilters, new GridBagConstraints(0, 2, 2, 1, 0.0, .5, GridBagConstraints.CENTER,
            GridBagConstraints.BOTH, new Insets(12, 12, 0, 11), 0, 0));
        panel1.add(jPanelButtons, new GridBagConstraints(0, 3, 2, 1, 0.0, 0.0, GridBagConstraints.CENTER,
            GridBagConstraints.HORIZONTAL, new Insets(12, 12, 11, 11), 0, 0));
        // strings[16] is passed as the constraint for the content pane's layout, which for a
        // JDialog is a BorderLayout by default.
        this.getContentPane().add(panel1, strings[16]);
    }

    /**
     * Modal with no owner, so setVisible blocks until OK or Cancel disposes the dialog, after
     * which the process exits.
     */
    public static void main(String[] args) {
        JDialogTraceSettings dlgPropertyPages = new JDialogTraceSettings(
            (Frame) null,
            strings[49],
            true);

        dlgPropertyPages.setVisible(true);
        System.exit(0);
    }

    /**
     * Target of the time checkbox adapter; the checkbox state itself is read only in
     * applySettings.
     */
    void jCheckBoxTime_actionPerformed(ActionEvent e) {

    }

    /**
     * Target of the filter combo adapter; the selection is read only in applySettings.
     */
    void jComboBoxFilter_actionPerformed(ActionEvent e) {

    }

    /**
     * Each checkbox is stored as strings[24] when ticked and strings[40] when cleared.
     * Output-field tokens are joined in the fixed order time, date, context and then trimmed. For
     * example, time and context ticked give strings[36] followed by strings[34]. The width text is
     * stored as typed, without trimming or a number check.
     */
    void applySettings(ActionEvent e) {
        m_propertiesTrace.setProperty(strings[35],
            (jCheckBoxOutputConsole.isSelected())  ? strings[24] : strings[40]);
        m_propertiesTrace.setProperty(strings[37], (jCheckBoxOutputFile.isSelected())  ? strings[24] : strings[40]);
        m_propertiesTrace.setProperty(strings[26], (jCheckBoxAppendFile.isSelected()) ? strings[24] : strings[40]);
        m_propertiesTrace.setProperty(strings[42], (jCheckBoxInfo.isSelected())       ? strings[24] : strings[40]);
        m_propertiesTrace.setProperty(strings[32],  (jCheckBoxError.isSelected())      ? strings[24] : strings[40]);
        m_propertiesTrace.setProperty(strings[38],  (jCheckBoxStack.isSelected())      ? strings[24] : strings[40]);
        String sOutputFields = "";
        if (jCheckBoxTime.isSelected()) {
            sOutputFields += strings[36];
        }
        if (jCheckBoxDate.isSelected()) {
            sOutputFields += strings[33];
        }
        if (jCheckBoxContext.isSelected()) {
            sOutputFields += strings[34];
        }
        m_propertiesTrace.setProperty(strings[29], sOutputFields.trim());
        m_propertiesTrace.setProperty(strings[22],
            jTextFieldContextWidth.getText());
        // The selection is matched against labels fetched again from res, so it depends on res
        // returning the same text the constructor added. Index 1 maps to strings[30], index 2 to
        // strings[31] and anything else to strings[23].
        String sSelected = (String) jComboBoxFilter.getSelectedItem();
        if (sSelected.equalsIgnoreCase(res.getString(strings[41]))) {
            m_propertiesTrace.setProperty(strings[27], strings[30]);
        } else if (sSelected.equalsIgnoreCase(res.getString(strings[28]))) {
            m_propertiesTrace.setProperty(strings[27], strings[31]);
        } else {
            m_propertiesTrace.setProperty(strings[27], strings[23]);
        }
        m_propertiesTrace.setProperty(strings[39], jTextFieldContext.getText());
        m_propertiesTrace.setProperty(strings[25], jTextFieldMessage.getText());
        // Called only after every key has been updated, so tracing restarts with the complete new
        // set before the dialog closes.
        Trace.startLogging(m_propertiesTrace);
        this.dispose();
    }

    /**
     * Discards edits: controls are copied into the properties only by applySettings, so Cancel
     * leaves them unchanged.
     */
    void closeDialog(ActionEvent e) {
        this.dispose();
    }

	/**
	 * Copies the text into a fresh char array; only a one-character text has that character XORed
	 * with 16, and any other length passes through unchanged.
	 */
	private static char[] scramble(String text) {
		final char[] pwArray = text.toCharArray();
		if (pwArray.length == 1)
			pwArray[0] = (char) (pwArray[0] ^ 16);
		return pwArray;
	}

	/**
	 * Works in place: character i is XORed with one of five keys chosen by i % 5, so the keys
	 * repeat every five characters. For example, position 7 gives 7 % 5 = 2 and uses 0x38.
	 */
	private static String unscramble(char[] input) {
		for (int i = 0, n = input.length; i < n; ++i) {
			switch (i % 5) {
				case 0:
					input[i] = (char) (input[i] ^ 0x65);
					break;
				case 1:
					input[i] = (char) (input[i] ^ 0x52);
					break;
				case 2:
					input[i] = (char) (input[i] ^ 0x38);
					break;
				case 3:
					input[i] = (char) (input[i] ^ 0x62);
					break;
				default:
					input[i] = (char) (input[i] ^ 0x10);
			}
		}

		// Interning makes equal results share one String instance.
		return new String(input).intern();
	}

	static {
		// Static initializers run in textual order and strings is filled after this block, so this
		// block must not read strings.
		CNAME = unscramble(scramble(""));

		// The resource manager is looked up once per class load and shared by all dialogs.
		res = ResourceManager.getManager(unscramble(scramble("")));
		m_propertiesTrace	= new Properties();
	}

	/**
	 * Fifty entries, indexed 0 to 49 throughout the class; property keys, defaults and resource
	 * keys all come from here, so reordering entries changes every lookup.
	 */
	private final static String strings[] = {
		unscramble(scramble("")),
		unscramble(scramble("")),
		unscramble(scramble("")),
		unscramble(scramble("")),
		unscramble(scramble("")),
		unscramble(scramble("")),
		unscramble(scramble("")),
		unscramble(scramble("")),
		unscramble(scramble("")),
		unscramble(scramble("")),
		unscramble(scramble("")),
		unscramble(scramble("")),
		unscramble(scramble("")),
		unscramble(scramble("")),
		unscramble(scramble("")),
		unscramble(scramble("")),
		unscramble(scramble("")),
		unscramble(scramble("")),
		unscramble(scramble("")),
		unscramble(scramble("")),
		unscramble(scramble("")),
		unscramble(scramble("")),
		unscramble(scramble("")),
		unscramble(scramble("")),
		unscramble(scramble("")),
		unscramble(scramble("")),
		unscramble(scramble("")),
		unscramble(scramble("")),
		unscramble(scramble("")),
		unscramble(scramble("")),
		unscramble(scramble("")),
		unscramble(scramble("")),
		unscramble(scramble("")),
		unscramble(scramble("")),
		unscramble(scramble("")),
		unscramble(scramble("")),
		unscramble(scramble("")),
		unscramble(scramble("")),
		unscramble(scramble("")),
		unscramble(scramble("")),
		unscramble(scramble("")),
		unscramble(scramble("")),
		unscramble(scramble("")),
		unscramble(scramble("")),
		unscramble(scramble("")),
		unscramble(scramble("")),
		unscramble(scramble("")),
		unscramble(scramble("")),
		unscramble(scramble("")),
		unscramble(scramble(""))
	};
}

/**
 * Routes Cancel presses to closeDialog on the dialog it was built with.
 */
class JDialogTraceSettings_jButtonCancel_actionAdapter implements java.awt.event.ActionListener {
	JDialogTraceSettings adaptee;

	JDialogTraceSettings_jButtonCancel_actionAdapter(JDialogTraceSettings adaptee) {
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e) {
		adaptee.closeDialog(e);
	}
}

/**
 * Routes OK presses to applySettings on the dialog it was built with.
 */
class JDialogTraceSettings_jButtonOK_actionAdapter implements java.awt.event.ActionListener {
	JDialogTraceSettings adaptee;

	JDialogTraceSettings_jButtonOK_actionAdapter(JDialogTraceSettings adaptee) {
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e) {
		adaptee.applySettings(e);
	}
}

/**
 * Forwards time checkbox actions to the dialog's handler.
 */
class JDialogTraceSettings_jCheckBoxTime_actionAdapter implements java.awt.event.ActionListener {
	JDialogTraceSettings adaptee;

	JDialogTraceSettings_jCheckBoxTime_actionAdapter(JDialogTraceSettings adaptee) {
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e) {
		adaptee.jCheckBoxTime_actionPerformed(e);
	}
}

/**
 * Forwards filter combo actions to the dialog's handler.
 */
class JDialogTraceSettings_jComboBoxFilter_actionAdapter implements java.awt.event.ActionListener {
	JDialogTraceSettings adaptee;

	JDialogTraceSettings_jComboBoxFilter_actionAdapter(
		JDialogTraceSettings adaptee) {
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e) {
		adaptee.jComboBoxFilter_actionPerformed(e);
	}
}
