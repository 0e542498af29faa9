/*
 * Builds and shows a non-modal About dialog. The constructor first lays out a fixed component
 * grid, then fills it with the title, the localized version and Bluetooth stack lines, the contact
 * lines, a clickable web-site label and a live heap monitor, and finally packs and shows itself.
 * Creating the dialog is enough to display it, so callers only construct it. The MemoryMonitor
 * inner panel starts its own thread, which posts heap readings to the event thread every three
 * seconds for as long as the dialog stays displayable.
 */
package zalritia.dm.ui;

import com.jgoodies.forms.factories.FormFactory;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.ColumnSpec;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.forms.layout.RowSpec;
import com.jgoodies.forms.layout.Sizes;

import de.avetana.bluetooth.stack.BluetoothStack;

import zalritia.dm.DeviceManager;
import zalritia.dm.connections.bluetooth.BluetoothDeviceDiscovery;
import zalritia.dm.ui.languages.DmResourceBundle;
import zalritia.dm.ui.resources.deviceIcons.IconFactory;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.StringTokenizer;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;
import javax.swing.plaf.FontUIResource;

public class AboutBoxForm extends JDialog {


    private static final String webSite = "http://www.vendor.example";


    /**
     * The order matters: initComponents must create the labels and panels before initMyComponents
     * fills them, and initMyComponents ends by making the dialog visible.
     */
    public AboutBoxForm(Frame parent) {
        super(parent);
        initComponents();
        initMyComponents();
    }


    private void initMyComponents() {
        iconLabel.setIcon(IconFactory.getIcon("eI_horizontal.png"));

        // The title font is derived from the label's look-and-feel font, enlarged to 16 points and
        // made bold, so it keeps the current theme's font family.
        Font f = titleLabel.getFont();
        titleLabel.setFont(f.deriveFont(16f).deriveFont(Font.BOLD));
        titleLabel.setText("Device Manager");

        // Each info line ends with a newline so initGridPanel can split the text into one label
        // per line. A line holding a single space still becomes a label and acts as a blank spacer
        // row.
        String message = DmResourceBundle.getString("VERSION_LABEL") + " " + DeviceManager.getVersion() + " \n";
        message += DmResourceBundle.getString("BLUETOOTH_STACK_LABEL") + " " + BluetoothDeviceDiscovery.getActiveBluetoothStackName() +  " \n";
        message += DmResourceBundle.getString("COPYRIGHT").replace("2007", "2008") + " \n";
        message += " \n";
        message += "100 Sample Street\n";       
        message += "Anytown, ST 00000\n";
        message += "555-010-0100\n";
        message += "555-010-0199\n";

        message += " \n";
        
        initGridPanel(message);

        // HTML only makes the label look like a link. The click itself is handled by the mouse
        // listener added in initComponents.
        webSiteLabel.setText("<html><p><font color=blue size=3><u>" + webSite + "</u></font></p>");

        // Creating the monitor starts its refresh thread at once.
        memoryMonitorPanel.add(new MemoryMonitor());

        setTitle(DmResourceBundle.getString("ABOUT_MENU_ITEM"));
        addListeners();
        // Sizing comes after every label and the monitor have been added, because pack measures
        // only what is present.
        validate();
        pack();
        setSize(getPreferredSize().width, getPreferredSize().height + 26);
        setVisible(true);
    }


    /**
     * Escape runs CloseAction through the root pane's action map, which disposes the dialog in the
     * same way as the window's close button.
     */
    private void addListeners() {
        CloseAction a = new CloseAction();
        getRootPane().getActionMap().put("CloseAction", a);
        getRootPane().getInputMap().put(KeyStroke.getKeyStroke("ESCAPE"), "CloseAction");
    }


    /**
     * Returns the local device name reported by the Bluetooth stack, or an empty string when the
     * lookup throws, after printing the stack trace.
     */
    private String getBluetoothStack() {
        String stack = "";
        try {
            stack = BluetoothStack.getBluetoothStack().getLocalDeviceName();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return stack;
    }


    /**
     * The font is derived from the title font but reset to 10 point plain, so the bold 16 point
     * setting does not carry over. StringTokenizer skips empty tokens, so two adjacent newlines
     * add no label. For "A \n \nB\n" it adds three labels, "A ", " " and "B", and GridLayout(0, 1)
     * stacks each one in its own row.
     */
    private void initGridPanel(String info) {
        Font f = titleLabel.getFont().deriveFont(10f).deriveFont(Font.PLAIN);
        StringTokenizer t = new StringTokenizer(info, "\n");
        while (t.hasMoreElements()) {
            String s = t.nextToken();
            JLabel infoLabel = new JLabel(s, SwingConstants.CENTER);
            infoLabel.setFont(f);
            gridPanel.add(infoLabel, "gridwidth=REM");
        }
    }


    /**
     * The launcher's success flag is ignored here, so a failed launch is only logged.
     */
    private void webSiteLabelMouseClicked() {
        ApplicationLauncher.openBrowser(webSite);
    }


    private void initComponents() {
        iconLabel = new JLabel();
        titleLabel = new JLabel();
        gridPanel = new JPanel();
        webSiteLabel = new JLabel();
        memoryMonitorPanel = new JPanel();
        CellConstraints cc = new CellConstraints();

        //======== this ========
        // The close button disposes the dialog, as Escape does, which also ends the monitor thread.
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        Container contentPane = getContentPane();
        // There are four columns: 10 dlu margins on both sides, a gap, and the growing fill column
        // 2 that holds every component. Rows 2, 4, 6, 8 and 10 hold the icon, title, info grid,
        // web-site label and monitor, separated by 10 dlu spacers and line gaps.
        contentPane.setLayout(new FormLayout(
                new ColumnSpec[]{
                        new ColumnSpec(Sizes.dluX(10)),
                        new ColumnSpec(ColumnSpec.FILL, Sizes.DEFAULT, 1.0),
                        FormFactory.LABEL_COMPONENT_GAP_COLSPEC,
                        new ColumnSpec(Sizes.dluX(10))
                },
                new RowSpec[]{
                        new RowSpec(Sizes.dluY(10)),
                        FormFactory.DEFAULT_ROWSPEC,
                        new RowSpec(RowSpec.TOP, Sizes.dluY(10), 0.0),
                        FormFactory.DEFAULT_ROWSPEC,
                        FormFactory.LINE_GAP_ROWSPEC,
                        FormFactory.DEFAULT_ROWSPEC,
                        FormFactory.LINE_GAP_ROWSPEC,
                        FormFactory.DEFAULT_ROWSPEC,
                        new RowSpec(RowSpec.TOP, Sizes.dluY(10), 0.0),
                        FormFactory.DEFAULT_ROWSPEC
                }));

        //---- iconLabel ----
        iconLabel.setHorizontalAlignment(SwingConstants.CENTER);
        contentPane.add(iconLabel, cc.xy(2, 2));

        //---- titleLabel ----
        titleLabel.setHorizontalAlignment(SwingConstants.CENTER);
        contentPane.add(titleLabel, cc.xy(2, 4));

        //======== gridPanel ========
        {
            gridPanel.setLayout(new GridLayout(0, 1));
        }
        contentPane.add(gridPanel, cc.xy(2, 6));

        //---- webSiteLabel ----
        webSiteLabel.setHorizontalAlignment(SwingConstants.CENTER);
        webSiteLabel.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                webSiteLabelMouseClicked();
            }
        });
        contentPane.add(webSiteLabel, cc.xy(2, 8));

        //======== memoryMonitorPanel ========
        {
            memoryMonitorPanel.setLayout(new BorderLayout());
        }
        contentPane.add(memoryMonitorPanel, cc.xy(2, 10));
        // This early pack gives setLocationRelativeTo a size to centre with. initMyComponents
        // packs again once the content exists.
        pack();
        setLocationRelativeTo(getOwner());
    }


    // Panel that shows the JVM heap usage, refreshed every three seconds
    class MemoryMonitor extends JPanel implements Runnable {

        private JProgressBar progressBar;
        private JLabel info;


        public MemoryMonitor() {
            super(new BorderLayout());
            FontUIResource font = DmResourceBundle.getLocaleBasedFontUIResource(10, Font.PLAIN);
            info = new JLabel("", SwingConstants.CENTER);
            info.setFont(font);
            TitledBorder border = BorderFactory.createTitledBorder(DmResourceBundle.getString("MEMORY_USAGE_LABEL"));
            border.setTitleFont(font);
            setBorder(border);
            progressBar = new JProgressBar();
            add(progressBar, BorderLayout.CENTER);
            add(info, BorderLayout.SOUTH);
            // Every MemoryMonitor starts its own refresh thread, before the panel is shown. The
            // dialog is already displayable then, since initComponents packed it.
            new Thread(this, "MemoryMonitor").start();
        }


        public void run() {
            // The loop ends once the dialog is disposed. An interrupt only cuts one three-second
            // wait short.
            while (AboutBoxForm.this.isDisplayable()) {
                // Memory is read and the bar and label are updated inside the posted task, so
                // Swing components are touched only on the event thread.
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        long total = Runtime.getRuntime().totalMemory();
                        long used = total - Runtime.getRuntime().freeMemory();
                        // This is the percentage of the current heap in use. With a total of 200
                        // MB and 50 MB used, total/100.0 is 2 MB and 50/2 gives 25, and the cast
                        // drops any fraction. The value fits the bar's default range of 0 to 100.
                        progressBar.setValue((int) (used / (total / 100.0)));
                        // Integer division by 1024 rounds byte counts down to whole kilobytes; for
                        // example, 52,428,800 bytes is shown as 51200 Kb.
                        info.setText(used / 1024L + " Kb of " + total / 1024L + " Kb");
                    }
                });
                try {
                    Thread.sleep(3000);
                } catch (Exception ignore) {
                }
            }
        }
    }


    private class CloseAction extends AbstractAction {
        public void actionPerformed(ActionEvent ae) {
            dispose();
        }
    }


    private JLabel iconLabel;
    private JLabel titleLabel;
    private JPanel gridPanel;
    private JLabel webSiteLabel;
    private JPanel memoryMonitorPanel;
}
