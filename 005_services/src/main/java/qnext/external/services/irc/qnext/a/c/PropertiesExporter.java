package qnext.external.services.irc.qnext.a.c;

import java.io.File;
import java.util.Enumeration;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import qnext.external.services.irc.a.ParameterProvider;
import qnext.external.services.irc.qnext.gui.GUIParamDefaults;
import qnext.external.services.lib.external.util.FileUtils;

/**
* This class tool to save properties based on XML file
*/
public final class PropertiesExporter
{
    /**
    * Flag to trace informations
    */
    private static final boolean toTRACE = false;

    /**
    * Traces an export step (tracing is disabled)
    */
    private static final void traceExport(String message)
    {}
    ///////////////////////////////////////////////////////////////
    // 								Constructor
    ///////////////////////////////////////////////////////////////
    /**
    * No instantiation is necessary. Everything is static
    */
    private PropertiesExporter()
    {}
    ///////////////////////////////////////////////////////////////
    // 							 	Static Methods
    ///////////////////////////////////////////////////////////////
    /**
    * Method to save the configuration as string for the given export mode
    */
    public final static String save(ParameterProvider config, ExportMode exportMode)
    {
        // Serializes the whole document built by export into one XML string.
        return allero.util.KXmlBuilder.saveXML(export(config, exportMode));
    }
    /**
    * Method to save the configuration into a file for the given export mode
    */
    public final static void save(ParameterProvider config, ExportMode exportMode, File file)
    {
        // Writes the same string as save(config, exportMode) into the file.
        FileUtils.saveTextFile(save(config, exportMode), file, false);
    }
    /**
    * Method to export element
    */
    private final static Document export(ParameterProvider config, ExportMode exportMode)
    {
        // Create a DOM Document
        Element elementProperties = allero.util.KXmlBuilder.createDoc(PropertyTags.TAG_XML_PROPERTIES);
        // Export as XML
        buildXml(config, elementProperties, exportMode);
        // Return the created document
        return elementProperties.getOwnerDocument();
    }
    /**
    * Method to add the exportable parameters as property elements under the given element
    */
    public final static void buildXml(ParameterProvider config, Element elementProperties, ExportMode exportMode)
    {
        Document doc = elementProperties.getOwnerDocument();
        // Tracing is a no-op; string arguments are still built on every call.
        traceExport("Exporting begins!!! " + exportMode);
        // Export the configuration
        Enumeration enumeration = ParamDefs.getListParam();
        while (enumeration.hasMoreElements())
        {
            try
            {
                String name = (String) enumeration.nextElement();
                // A parameter is written only when its own level is at or below the global level;
                // a NEVER on either side blocks it.
                if (false == ParamDefs.getExportMode(name).toExportComparedToGlobal(exportMode))
                {
                    traceExport("- Not add: key=" + name);
                    continue;
                }
                // Get the value
                String value = config.getParameter(name);
                // Parameters with no stored value are skipped rather than written with an empty
                // value, so defaults are not exported.
                if (null == value)
                {
                    traceExport("- Value is null for key: " + name);
                    continue;
                }
                // Create the new element
                Element elementProperty = doc.createElement(PropertyTags.TAG_XML_PROPERTY);
                elementProperty.setAttribute(PropertyTags.TAG_XML_PROPERTY_NAME, name);
                elementProperty.setAttribute(PropertyTags.TAG_XML_PROPERTY_VALUE, value);
                // Attach it as child
                elementProperties.appendChild(elementProperty);
                traceExport("+ Add: key=" + name + "; value=" + value);
            }
            catch(Throwable error)
            {
                qnext.external.services.debug.DebugTrace.traceErr(error , qnext.external.services.debug.DebugTrace.TraceLevel.ERROR);
            }
        }
        // Export the GUI part
        enumeration = GUIParamDefaults.getListParam();
        while (enumeration.hasMoreElements())
        {
            try
            {
                String name = (String) enumeration.nextElement();
                // The GUI list uses its own export flag and ignores exportMode, so GUI parameters
                // are written the same way in every mode.
                if (false == GUIParamDefaults.toExport(name))
                {
                    traceExport("- Not added: key=" + name);
                    continue;
                }
                // Get the value
                String value = config.getParameter(IrcConfig.GUI_PREFIX + name);
                if (null == value)
                {
                    traceExport("- Value is null for key: " + name);
                    continue;
                }
                // Create the new element
                Element elementProperty = doc.createElement(PropertyTags.TAG_XML_PROPERTY);
                elementProperty.setAttribute(PropertyTags.TAG_XML_PROPERTY_NAME, IrcConfig.GUI_PREFIX + name);
                elementProperty.setAttribute(PropertyTags.TAG_XML_PROPERTY_VALUE, value);
                // Attach it as child
                elementProperties.appendChild(elementProperty);
                traceExport("+ Added: key=" + name + "; value=" + value);
            }
            catch(Throwable error)
            {
                qnext.external.services.debug.DebugTrace.traceErr(error , qnext.external.services.debug.DebugTrace.TraceLevel.ERROR);
            }
        }
    }
    /**
    * Method to save the configuration as string
    * The default is to export with the CONFIG mode
    */
    public final static String save(ParameterProvider config)
    {
        return save(config, ExportMode.CONFIG);
    }

    public final static void save(ParameterProvider config, File file)
    {
        save(config, ExportMode.CONFIG, file);
    }

    public final static void buildXml(ParameterProvider config, Element elementProperties)
    {
        buildXml(config, elementProperties, ExportMode.CONFIG);
    }
    ///////////////////////////////////////////////////////////////
    // 						---->INTERNAL CLASS<----
    // 						ExportMode
    ///////////////////////////////////////////////////////////////
    /**
    * Class to define the mode export
    */
    public final static class ExportMode
    {
        /**
        * Values to use for fields
        */
        private String mode;
        private int level;
        /**
        * Never: never to export
        */
        final static ExportMode NEVER = new ExportMode("NEVER", -1000);
        /**
        * Default comportement: the output is intended to be saved as the configuration files
        */
        public final static ExportMode CONFIG = new ExportMode("CONFIG", 0);
        /**
        * Alternative comportement: export for client side
        */
        public final static ExportMode CLIENT = new ExportMode("CLIENT", 1);
        /**
        * Constructor
        */
        private ExportMode(String aMode, int l)
        {
            mode = aMode;
            level = l;
        }
        /**
        * toString
        */
        public String toString()
        {
            return "The export mode is " + mode;
        }
        /**
        * Method to know if we have to export the data according to the global mode
        */
        public boolean toExportComparedToGlobal(ExportMode globalMode)
        {
            // NEVER is checked by identity first, so its level of -1000 never lets it pass the
            // comparison below.
            if ((this == ExportMode.NEVER) || (globalMode == ExportMode.NEVER) )
            {
                return false;
            }
            else if (level <= globalMode.level)
            {
                return true;
            }
            return false;
        }
    }

}
