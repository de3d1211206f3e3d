// Stand-in for the native 3D map engine's Java API (not available here): the map database. It reads
// the map's configuration file (vg_config.xml in the map bundle), which for the stand-in is plain
// XML:
//   <vg_config>
//     <layer name="B1-UL00" elevation="0" height="3.5" lodFactor="1"/>   (one per layer)
//     <place id="B1-UL00-ID0001" layer="B1-UL00" heading="0">          (one per place)
//       <position lon="2.29450" lat="48.85840"/>                      (outline, in order)
//       ...
//     </place>
//   </vg_config>
// A place's centre is the mean of its outline, unless the place gives lon/lat (and alt) itself.
// Each place is also an object of the scene, on its layer, found by its id. The single dataset
// (index 0) spans the places and the layers' heights. The stand-in does not use the dataset key.
package com.renlevex.libVisioMove;

import java.io.File;
import java.io.IOException;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class VgIDatabase {
    private final VgIEngine engine;
    private final VgIApplication application;
    private boolean configured;
    private VgIDatabaseDatasetDescriptor currentDataset;

    VgIDatabase(VgIEngine engine, VgIApplication application) {
        this.engine = engine;
        this.application = application;
    }

    public boolean loadConfiguration(String configName, int datasetKey, String options) {
        configured = false;
        currentDataset = null;
        if (configName == null || configName.isEmpty()) {
            engine.setLastError(VgIEngine.ERROR_NO_CONFIGURATION, "no configuration file given");
            return false;
        }
        Document document;
        try {
            document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(configName));
        } catch (IOException | ParserConfigurationException | SAXException e) {
            engine.setLastError(VgIEngine.ERROR_CONFIGURATION_UNREADABLE, configName + " (" + e.getMessage() + ")");
            return false;
        }
        VgLayerManager layers = engine.editLayerManager();
        VgIMapModule map = application.editMapModule();
        layers.layers.clear();
        map.places.clear();
        engine.scene.clear();

        NodeList layerElements = document.getElementsByTagName("layer");
        for (int i = 0; i < layerElements.getLength(); i++) {
            Element element = (Element) layerElements.item(i);
            String name = element.getAttribute("name");
            layers.layers.put(name, new VgLayer(engine, name, (float) number(element, "elevation", 0),
                    (float) number(element, "height", 0), (float) number(element, "lodFactor", 1)));
        }
        NodeList placeElements = document.getElementsByTagName("place");
        for (int i = 0; i < placeElements.getLength(); i++) {
            Element element = (Element) placeElements.item(i);
            VgPOIDescriptor place = new VgPOIDescriptor();
            place.layerName = element.getAttribute("layer");
            place.heading = number(element, "heading", 0);
            NodeList corners = element.getElementsByTagName("position");
            double sumX = 0, sumY = 0;
            for (int j = 0; j < corners.getLength(); j++) {
                Element corner = (Element) corners.item(j);
                VgPosition position = new VgPosition(number(corner, "lon", 0), number(corner, "lat", 0), number(corner, "alt", 0));
                place.boundingPositions.add(position);
                sumX += position.getMXOrLongitude();
                sumY += position.getMYOrLatitude();
            }
            int n = corners.getLength();
            place.center = new VgPosition(number(element, "lon", n > 0 ? sumX / n : 0), number(element, "lat", n > 0 ? sumY / n : 0),
                    number(element, "alt", 0));
            String id = element.getAttribute("id");
            map.places.put(id, place);

            VgLayer layer = layers.layers.get(place.layerName);
            if (layer == null) {
                layer = new VgLayer(engine, place.layerName, 0, 0, 1);
                layers.layers.put(place.layerName, layer);
            }
            VgIGeometry object = new VgIGeometry(engine, "Vg3DModule::VgMapObject");
            object.id = id;
            object.position = new VgPosition(place.center);
            object.attach(layer);
        }
        configured = true;
        engine.setLastError(VgIEngine.ERROR_NONE, null);
        map.notifyMapDatabaseLoaded();
        return true;
    }

    private static double number(Element element, String attribute, double fallback) {
        String value = element.getAttribute(attribute);
        return value.isEmpty() ? fallback : Double.parseDouble(value);
    }

    /** Selects the dataset: the stand-in's map has one, index 0. */
    public boolean selectDataset(int index) {
        if (!configured || index != 0) {
            engine.setLastError(VgIEngine.ERROR_NO_DATASET, configured ? "dataset " + index : "no map loaded");
            return false;
        }
        double minX = Double.MAX_VALUE, minY = Double.MAX_VALUE, maxX = -Double.MAX_VALUE, maxY = -Double.MAX_VALUE;
        for (VgPOIDescriptor place : application.editMapModule().places.values()) {
            for (VgPosition p : place.boundingPositions.items) {
                minX = Math.min(minX, p.getMXOrLongitude());
                maxX = Math.max(maxX, p.getMXOrLongitude());
                minY = Math.min(minY, p.getMYOrLatitude());
                maxY = Math.max(maxY, p.getMYOrLatitude());
            }
            minX = Math.min(minX, place.center.getMXOrLongitude());
            maxX = Math.max(maxX, place.center.getMXOrLongitude());
            minY = Math.min(minY, place.center.getMYOrLatitude());
            maxY = Math.max(maxY, place.center.getMYOrLatitude());
        }
        double minZ = 0, maxZ = 0;
        for (VgLayer layer : engine.editLayerManager().layers.values()) {
            minZ = Math.min(minZ, layer.elevation);
            maxZ = Math.max(maxZ, layer.elevation + layer.height);
        }
        if (minX > maxX) {
            minX = maxX = minY = maxY = 0;
        }
        currentDataset = new VgIDatabaseDatasetDescriptor(new VgPosition(minX, minY, minZ), new VgPosition(maxX, maxY, maxZ));
        engine.setLastError(VgIEngine.ERROR_NONE, null);
        return true;
    }

    public VgIDatabaseDatasetDescriptor getCurrentDatasetDescriptor() {
        return currentDataset;
    }
}
