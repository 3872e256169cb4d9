/* Stand-in for the host program, which is not part of this project: a plain replacement that lets the services run. */
package com.qnext.skin;

import java.awt.Dimension;
import java.awt.Image;
import java.io.File;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.filechooser.FileNameExtensionFilter;

/** Makes skinned components and dialogs, and builds skin-view frames into panels. */
public class SkinUtility
{
    private final Skin skin;

    SkinUtility(Skin skin)
    {
        this.skin = skin;
    }

    public Skin getSkin()
    { return skin; }

    public SkinMenu getSkinMenu()
    { return skin.skinMenu; }

    /** Reads a skin view into the skin; null when it is missing or broken. */
    public SkinParser loadSkinView(ClassLoader loader, String path, String basePath)
    {
        SkinParser parser = new SkinParser(loader, basePath);
        try
        {
            return parser.read(skin, path) ? parser : null;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return null;
        }
    }

    public boolean frameExists(String frameId)
    {
        synchronized (skin.frames)
        {
            return skin.frames.containsKey(frameId);
        }
    }

    /** Builds frame frameId into root; its components are found in frame as FRAMEID.name.instance. */
    public void addChildTemplate(SkinFrame frame, ApplicationCallback callback, String frameId, JPanel root, int instance)
    {
        SkinParser.build(skin, frameId, root, frame.getSkinContentPane(), callback, "." + instance);
        root.revalidate();
    }

    public void removeChildTemplate(SkinFrame frame, JComponent root)
    {
        if (root == null)
            return;
        frame.getSkinContentPane().unregisterWithin(root);
        root.removeAll();
        root.revalidate();
    }

    public void removeChildTemplate(SkinFrame frame, JPanel root, boolean dispose)
    {
        removeChildTemplate(frame, root);
    }

    public SkinDialog createSkinDialog(ApplicationCallback callback, JFrame parent, String frameId, boolean modal, Object arg)
    {
        return new SkinDialog(skin, callback, parent, frameId, modal, arg);
    }

    /** An empty dialog titled with title's text; the caller fills its content container. */
    public SkinDialog createTemplateSkinFrame(String frameId, String title, boolean resizable, Dimension size, Object parent)
    {
        SkinDialog dialog = new SkinDialog(skin, null, parent instanceof JFrame ? (JFrame)parent : null, null, false, size);
        dialog.setTitle(skin.findStringTableEntry(title));
        dialog.setResizable(resizable);
        return dialog;
    }

    public InstanceButton createTemplateButton()
    { return new InstanceButton(); }

    public InstanceCheckBox createTemplateCheckBox()
    { return new InstanceCheckBox(); }

    public InstanceComboBox createTemplateComboBox()
    { return new InstanceComboBox(); }

    public InstanceImage createTemplateImage()
    { return new InstanceImage(); }

    public InstanceLabel createTemplateLabel()
    { return new InstanceLabel(); }

    public InstanceLabel createTemplateLabel(String text)
    {
        InstanceLabel label = new InstanceLabel();
        label.setText(text);
        return label;
    }

    public InstanceTextField createTemplateTextField()
    { return new InstanceTextField(); }

    public InstanceToggleButton createTemplateToggleButton()
    { return new InstanceToggleButton(); }

    /** A table in its scroll pane. */
    public JComponent createTemplateTable(boolean header)
    {
        InstanceScrollPane scroll = new InstanceScrollPane();
        scroll.setViewportView(new InstanceTable());
        return scroll;
    }

    /** A tree in its scroll pane. */
    public JComponent createTemplateTree(boolean rootVisible)
    {
        InstanceScrollPane scroll = new InstanceScrollPane();
        scroll.setViewportView(new InstanceTree());
        return scroll;
    }

    public ImageIcon createImageIcon(Image image)
    { return new ImageIcon(image); }

    public static void resetPopup(JPopupMenu popup)
    {
        popup.setVisible(false);
        popup.revalidate();
    }

    /** The folder the user picks, or null. */
    public String browseForFolder(int windowReference, JFrame parent, String title, String startFolder)
    {
        JFileChooser chooser = chooser(title, startFolder, null, null, 0);
        chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        return chooser.showOpenDialog(parent) == JFileChooser.APPROVE_OPTION ? chooser.getSelectedFile().getPath() : null;
    }

    /** The files the user picks, or null. types holds pairs of a description and its "*.ext;*.ext". */
    public String[] getOpenFileName(int windowReference, JFrame parent, String title, String folder, String fileName,
                                    String[] types, int typeIndex, boolean mustExist, boolean multiSelect)
    {
        JFileChooser chooser = chooser(title, folder, fileName, types, typeIndex);
        chooser.setMultiSelectionEnabled(multiSelect);
        if (chooser.showOpenDialog(parent) != JFileChooser.APPROVE_OPTION)
            return null;
        File[] files = multiSelect ? chooser.getSelectedFiles() : new File[] { chooser.getSelectedFile() };
        String[] paths = new String[files.length];
        for (int i = 0; i < files.length; i++)
            paths[i] = files[i].getPath();
        return paths;
    }

    /** The file name the user gives, or null. */
    public String getSaveFileName(int windowReference, JFrame parent, String title, String folder, String fileName,
                                  String[] types, int typeIndex)
    {
        JFileChooser chooser = chooser(title, folder, fileName, types, typeIndex);
        return chooser.showSaveDialog(parent) == JFileChooser.APPROVE_OPTION ? chooser.getSelectedFile().getPath() : null;
    }

    private static JFileChooser chooser(String title, String folder, String fileName, String[] types, int typeIndex)
    {
        JFileChooser chooser = new JFileChooser(folder);
        chooser.setDialogTitle(title);
        if (fileName != null && fileName.length() > 0)
            chooser.setSelectedFile(new File(folder == null ? null : new File(folder).isDirectory() ? folder : new File(folder).getParent(), fileName));
        for (int i = 0; types != null && i + 1 < types.length; i += 2)
        {
            String[] patterns = types[i + 1].split(";");
            for (int p = 0; p < patterns.length; p++)
                patterns[p] = patterns[p].trim().replace("*.", "");
            if (patterns.length == 1 && patterns[0].equals("*"))
                continue;
            FileNameExtensionFilter filter = new FileNameExtensionFilter(types[i], patterns);
            chooser.addChoosableFileFilter(filter);
            if (i / 2 == typeIndex)
                chooser.setFileFilter(filter);
        }
        return chooser;
    }
}
