/*
 * Shows a small always-on-top window that looks up a player's combat skills by name. Pressing
 * Enter in the name field starts a worker thread that reads stats through Runescape.indexLite, and
 * optionally Runescape.adventureLog. It then posts the levels to the event dispatch thread, which
 * fills the skill labels, computes the combat level with Runescape.combat_lvl and colours the
 * field. The lookups counter, used only on that thread, lets each posted update drop itself once a
 * newer lookup has started. The right-click menu's adventure-log option is read when Enter is
 * pressed, its summoning option when the result is shown.
 */
import java.awt.Color;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.event.KeyEvent;
import java.io.IOException;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.SwingConstants;

public class MainWindow extends javax.swing.JFrame {

    /**
     * Loaded from the classpath at construction; the constructor also uses its image as the window
     * icon.
     */
    public final ImageIcon combat_icon = new ImageIcon(getClass().getResource("/icons/icon_combat.png"));
    /**
     * Background for the name field after a lookup fails with an IOException.
     */
    private static final Color user_not_found_color = new Color(204, 124, 124);
    /**
     * Background for the name field after a lookup succeeds; neither colour is reset when a new
     * lookup starts, so the field keeps the last result's colour until the next result arrives.
     */
    private static final Color user_found_color = new Color(76, 241, 76);
    /**
     * Counts the lookups started, on the event dispatch thread; only the latest one's results are
     * shown.
     */
    private int lookups;

    /**
     * initComponents must run first since it builds every component and calls pack; centering
     * comes after pack so the window's final size is known when it is placed.
     */
    public MainWindow() {
        initComponents();
        setIconImage(combat_icon.getImage());
        setLocationRelativeTo(null); // Center the Window
    }

    /**
     * Used by the lookup to show progress in the title bar.
     */
    public void title(String title) {
        // Both shown callers run on the event dispatch thread: the key handler directly and the
        // title-restore step through invokeLater.
        setTitle(title);
    }

    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        jPopupMenu1 = new javax.swing.JPopupMenu();
        jMenuItem1 = new javax.swing.JMenuItem();
        jSeparator1 = new javax.swing.JPopupMenu.Separator();
        check_adventureLog = new javax.swing.JCheckBoxMenuItem();
        check_freeCombat = new javax.swing.JCheckBoxMenuItem();
        jPanel1 = new javax.swing.JPanel();
        skill_panel = new javax.swing.JPanel();
        lbl_attack = new javax.swing.JLabel();
        lbl_strength = new javax.swing.JLabel();
        lbl_defence = new javax.swing.JLabel();
        lbl_hitpoints = new javax.swing.JLabel();
        lbl_ranged = new javax.swing.JLabel();
        lbl_prayer = new javax.swing.JLabel();
        lbl_summoning = new javax.swing.JLabel();
        lbl_magic = new javax.swing.JLabel();
        jTextField1 = new javax.swing.JTextField();
        lbl_combat = new javax.swing.JLabel();

        // Right-click menu attached to the main panel; the disabled Settings item only serves as a
        // header above the two options.
        jPopupMenu1.setFont(new Font("Verdana", Font.PLAIN, 12)); // NOI18N

        jMenuItem1.setFont(new Font("Verdana", Font.PLAIN, 12)); // NOI18N
        jMenuItem1.setText("Settings");
        jMenuItem1.setEnabled(false);
        jMenuItem1.setHorizontalAlignment(SwingConstants.CENTER);
        jPopupMenu1.add(jMenuItem1);
        jPopupMenu1.add(jSeparator1);

        // Off by default; when ticked, a lookup also tries the adventure log after the hiscores
        // read.
        check_adventureLog.setFont(new Font("Verdana", Font.PLAIN, 11)); // NOI18N
        check_adventureLog.setText("Use Adventure Log");
        jPopupMenu1.add(check_adventureLog);

        check_freeCombat.setFont(new Font("Verdana", Font.PLAIN, 11)); // NOI18N
        // On by default; passed to combat_lvl as without_summoning, so the shown level leaves
        // summoning out unless this is unticked.
        check_freeCombat.setSelected(true);
        check_freeCombat.setText("Show combat w/o Summoning");
        jPopupMenu1.add(check_freeCombat);

        setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);
        setTitle("PK Buddy");
        // Keeps the window above other windows and fixed at its packed size.
        setAlwaysOnTop(true);
        setBackground(new Color(77, 77, 77));
        setResizable(false);
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowActivated(java.awt.event.WindowEvent evt) {
                formWindowActivated(evt);
            }
        });
        addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusGained(java.awt.event.FocusEvent evt) {
                formFocusGained(evt);
            }
        });

        jPanel1.setBackground(new Color(77, 77, 77));
        jPanel1.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        jPanel1.setComponentPopupMenu(jPopupMenu1);
        jPanel1.setPreferredSize(new java.awt.Dimension(200, 230));
        jPanel1.setLayout(new java.awt.BorderLayout(10, 10));

        skill_panel.setBackground(new Color(77, 77, 77));
        skill_panel.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));
        // Null layout: each label is placed only by its setBounds call, so a label added without
        // bounds would have zero size and not show.
        skill_panel.setLayout(null);

        lbl_attack.setFont(new Font("Verdana", Font.BOLD, 14));
        lbl_attack.setForeground(new Color(216, 197, 152));
        lbl_attack.setIcon(new ImageIcon(getClass().getResource("/icons/icon_attack.png")));
        // Placeholder level shown until the first lookup replaces it.
        lbl_attack.setText("99");
        lbl_attack.setIconTextGap(6);
        lbl_attack.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                lbl_attackMouseClicked(evt);
            }
        });
        skill_panel.add(lbl_attack);
        lbl_attack.setBounds(10, 10, 60, 21);

        lbl_strength.setFont(new Font("Verdana", Font.BOLD, 14));
        lbl_strength.setForeground(new Color(216, 197, 152));
        lbl_strength.setIcon(new ImageIcon(getClass().getResource("/icons/icon_strength.png")));
        lbl_strength.setText("99");
        lbl_strength.setIconTextGap(6);
        skill_panel.add(lbl_strength);
        lbl_strength.setBounds(10, 40, 60, 22);

        lbl_defence.setFont(new Font("Verdana", Font.BOLD, 14));
        lbl_defence.setForeground(new Color(216, 197, 152));
        lbl_defence.setIcon(new ImageIcon(getClass().getResource("/icons/icon_defence.png")));
        lbl_defence.setText("99");
        lbl_defence.setIconTextGap(6);
        skill_panel.add(lbl_defence);
        lbl_defence.setBounds(10, 70, 60, 30);

        lbl_hitpoints.setFont(new Font("Verdana", Font.BOLD, 14));
        lbl_hitpoints.setForeground(new Color(216, 197, 152));
        lbl_hitpoints.setIcon(new ImageIcon(getClass().getResource("/icons/icon_hitpoints.png")));
        lbl_hitpoints.setText("99");
        lbl_hitpoints.setIconTextGap(6);
        skill_panel.add(lbl_hitpoints);
        lbl_hitpoints.setBounds(90, 10, 70, 18);

        lbl_ranged.setFont(new Font("Verdana", Font.BOLD, 14));
        lbl_ranged.setForeground(new Color(216, 197, 152));
        lbl_ranged.setIcon(new ImageIcon(getClass().getResource("/icons/icon_ranged.png")));
        lbl_ranged.setText("99");
        lbl_ranged.setIconTextGap(6);
        skill_panel.add(lbl_ranged);
        lbl_ranged.setBounds(90, 40, 70, 21);

        lbl_prayer.setFont(new Font("Verdana", Font.BOLD, 14));
        lbl_prayer.setForeground(new Color(216, 197, 152));
        lbl_prayer.setIcon(new ImageIcon(getClass().getResource("/icons/icon_prayer.png")));
        lbl_prayer.setText("99");
        lbl_prayer.setIconTextGap(6);
        skill_panel.add(lbl_prayer);
        lbl_prayer.setBounds(10, 105, 70, 23);

        lbl_summoning.setFont(new Font("Verdana", Font.BOLD, 14));
        lbl_summoning.setForeground(new Color(216, 197, 152));
        lbl_summoning.setIcon(new ImageIcon(getClass().getResource("/icons/icon_summoning.png")));
        lbl_summoning.setText("99");
        skill_panel.add(lbl_summoning);
        lbl_summoning.setBounds(90, 105, 70, 23);

        lbl_magic.setFont(new Font("Verdana", Font.BOLD, 14));
        lbl_magic.setForeground(new Color(216, 197, 152));
        lbl_magic.setIcon(new ImageIcon(getClass().getResource("/icons/icon_magic.png")));
        lbl_magic.setText("99");
        lbl_magic.setIconTextGap(6);
        skill_panel.add(lbl_magic);
        lbl_magic.setBounds(90, 70, 70, 20);

        // Border layout puts the name field on top, the skill grid in the centre and the combat
        // level at the bottom, with 10-pixel gaps.
        jPanel1.add(skill_panel, java.awt.BorderLayout.CENTER);

        jTextField1.setFont(new Font("Verdana", Font.PLAIN, 14)); // NOI18N
        jTextField1.setHorizontalAlignment(SwingConstants.CENTER);
        jTextField1.setText("sample_player");
        jTextField1.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));
        jTextField1.setPreferredSize(new java.awt.Dimension(50, 30));
        jTextField1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jTextField1ActionPerformed(evt);
            }
        });
        jTextField1.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                jTextField1KeyPressed(evt);
            }
        });
        jPanel1.add(jTextField1, java.awt.BorderLayout.PAGE_START);

        lbl_combat.setFont(new Font("Verdana", Font.BOLD, 11)); // NOI18N
        lbl_combat.setForeground(new Color(255, 255, 255));
        lbl_combat.setHorizontalAlignment(SwingConstants.CENTER);
        // Placeholder text until the first lookup sets a real value or N/A.
        lbl_combat.setText("Combat Level: 98.5");
        jPanel1.add(lbl_combat, java.awt.BorderLayout.PAGE_END);

        getContentPane().add(jPanel1, java.awt.BorderLayout.CENTER);

        // Sizes the frame around the panel's 200 by 230 preferred size plus the frame decorations.
        pack();
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Handles key presses in the name field; only Enter acts.
     */
    private void jTextField1KeyPressed(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_jTextField1KeyPressed
        if (evt.getKeyCode() == KeyEvent.VK_ENTER) {
            // Enter starts the lookup on a new thread, so the two network reads (each with a
            // 3-second timeout) do not block the window while they run. The name and the option
            // are read here, on the event dispatch thread, and the thread hands its results back.
            final int lookup = ++lookups;
            // The title shows progress until the latest lookup finishes.
            title("loading stats...");
            final String txt_username = jTextField1.getText();
            final boolean use_adventureLog = check_adventureLog.isSelected();
            // Each Enter starts its own thread, so several lookups can be in flight at once; the
            // lookup number decides which one may update the window.
            new Thread() {
                @Override
                public void run() {
                    try {
                        // The hiscores read comes first and is required: if it throws IOException
                        // the whole lookup fails and the adventure log is never tried, even when
                        // its option is ticked.
                        PlayerStats user_stats = Runescape.indexLite(txt_username);

                        if (use_adventureLog) {
                            try {
                                // A successful adventure-log read replaces the hiscores stats
                                // outright; the two maps are not merged.
                                user_stats = Runescape.adventureLog(txt_username);
                            } catch (IOException ex) {
                                // if fails, index_lite results will be used
                            }
                        }

                        // Levels are read here, on the worker thread, into locals that the update
                        // below captures; a skill missing from the map throws
                        // NullPointerException, which the IOException handler does not catch.
                        int attack = user_stats.getSkill(PlayerStats.Skills.attack);
                        int strength = user_stats.getSkill(PlayerStats.Skills.strength);
                        int defence = user_stats.getSkill(PlayerStats.Skills.defence);
                        int hitpoints = user_stats.getSkill(PlayerStats.Skills.hitpoints);
                        int ranged = user_stats.getSkill(PlayerStats.Skills.ranged);
                        int magic = user_stats.getSkill(PlayerStats.Skills.magic);
                        int prayer = user_stats.getSkill(PlayerStats.Skills.prayer);
                        int summoning = user_stats.getSkill(PlayerStats.Skills.summoning);

                        // Swing components are changed only on the event dispatch thread, so the
                        // results are posted there.
                        EventQueue.invokeLater(() -> {
                            // Stale check: if Enter starts lookup 1 and is pressed again before it
                            // finishes, lookups becomes 2, so lookup 1's update finds 1 != 2 and
                            // returns without touching the labels.
                            if (lookup != lookups) {
                                return;
                            }
                            lbl_attack.setText(String.valueOf(attack));
                            lbl_strength.setText(String.valueOf(strength));
                            lbl_defence.setText(String.valueOf(defence));
                            lbl_hitpoints.setText(String.valueOf(hitpoints));
                            lbl_ranged.setText(String.valueOf(ranged));
                            lbl_magic.setText(String.valueOf(magic));
                            lbl_prayer.setText(String.valueOf(prayer));
                            lbl_summoning.setText(String.valueOf(summoning));

                            // The summoning option is read now, at display time, not when Enter
                            // was pressed.
                            double combat_lvl = Runescape.combat_lvl(attack, strength, defence, hitpoints, ranged, prayer, magic, summoning, check_freeCombat.isSelected());

                            jTextField1.setBackground(user_found_color);
                            lbl_combat.setText("Combat Level: " + combat_lvl);
                        });

                    } catch (IOException ex) {
                        // Failure path: every level shows a dash, the combat level shows N/A and
                        // the field turns red, again only for the latest lookup.
                        EventQueue.invokeLater(() -> {
                            if (lookup != lookups) {
                                return;
                            }
                            lbl_attack.setText("-");
                            lbl_strength.setText("-");
                            lbl_defence.setText("-");
                            lbl_hitpoints.setText("-");
                            lbl_ranged.setText("-");
                            lbl_magic.setText("-");
                            lbl_prayer.setText("-");
                            lbl_summoning.setText("-");
                            lbl_combat.setText("Combat Level: N/A");
                            jTextField1.setBackground(user_not_found_color);
                        });
                    }

                    // The latest lookup restores the title on both the success and IOException paths.
                    // It is not restored if another kind of exception escapes the thread.
                    EventQueue.invokeLater(() -> {
                        // A stale lookup leaves the title alone, so "loading stats..." stays until
                        // the newer lookup finishes.
                        if (lookup == lookups) {
                            title("PK Buddy");
                        }
                    });
                }
            }.start();
        }
    }//GEN-LAST:event_jTextField1KeyPressed

    private void formFocusGained(java.awt.event.FocusEvent evt) {//GEN-FIRST:event_formFocusGained
        
    }//GEN-LAST:event_formFocusGained

    /**
     * Each activation selects the whole name, so typing a new name replaces the old one.
     */
    private void formWindowActivated(java.awt.event.WindowEvent evt) {//GEN-FIRST:event_formWindowActivated
        jTextField1.selectAll();
    }//GEN-LAST:event_formWindowActivated

    private void lbl_attackMouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_lbl_attackMouseClicked

    }//GEN-LAST:event_lbl_attackMouseClicked

    private void jTextField1ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jTextField1ActionPerformed

    }//GEN-LAST:event_jTextField1ActionPerformed

    /**
     * Prints each row on its own line with a space before every element, so {{1, 2}, {3}} prints "
     * 1 2" then " 3"; rows may differ in length since each inner loop uses its own row's length.
     */
    public static void print(int[][] matrix) {
        for (int r = 0; r < matrix.length; r++) {
            for (int c = 0; c < matrix[r].length; c++) {
                System.out.print(" " + matrix[r][c]);
            }
            System.out.println("");
        }
    }

    /**
     * @param args the command line arguments
     */
    public static void main(String args[]) throws IOException {
        // The window is built and shown on the event dispatch thread, as Swing requires.
        java.awt.EventQueue.invokeLater(new Runnable() {
            public void run() {
                new MainWindow().setVisible(true);

            }
        });
    }
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JCheckBoxMenuItem check_adventureLog;
    /**
     * Read on the event dispatch thread when a result is displayed, not when the lookup starts.
     */
    private javax.swing.JCheckBoxMenuItem check_freeCombat;
    private javax.swing.JMenuItem jMenuItem1;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPopupMenu jPopupMenu1;
    private javax.swing.JPopupMenu.Separator jSeparator1;
    /**
     * Holds the player name typed by the user; its background shows whether the last displayed
     * lookup succeeded.
     */
    private javax.swing.JTextField jTextField1;
    private javax.swing.JLabel lbl_attack;
    private javax.swing.JLabel lbl_combat;
    private javax.swing.JLabel lbl_defence;
    private javax.swing.JLabel lbl_hitpoints;
    private javax.swing.JLabel lbl_magic;
    private javax.swing.JLabel lbl_prayer;
    private javax.swing.JLabel lbl_ranged;
    private javax.swing.JLabel lbl_strength;
    private javax.swing.JLabel lbl_summoning;
    private javax.swing.JPanel skill_panel;
    // End of variables declaration//GEN-END:variables
}
