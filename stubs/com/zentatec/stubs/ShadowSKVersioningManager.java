/*
 * Stand-in for the native map engine (not the product's code): a Robolectric shadow of the natives of
 * com.zentatec.ngx.versioning.SKVersioningManager. Local versions are the numeric folders of the maps folder;
 * <mapsPath>versions.txt stands in for the server's version file. Switching to a version makes its folder and
 * reports the download through SKMaps' download callback; a metadata download writes metadata.txt into the
 * version's folder and calls the metadata callback.
 */
package com.zentatec.stubs;

import com.zentatec.ngx.versioning.SKVersionInformation;
import com.zentatec.ngx.versioning.SKVersioningManager;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.stream.Stream;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.annotation.Resetter;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@Implements(SKVersioningManager.class)
public class ShadowSKVersioningManager {

    @RealObject
    private SKVersioningManager manager;

    @Resetter
    public static void reset() {
        EngineState.reset();
    }

    private static File folder(int version) {
        return new File(EngineState.mapsPath, String.valueOf(version));
    }

    @Implementation
    protected int setversioncallbacks(String javaClassName, String newMapMethodName, String metaDataMethodName) {
        EngineState.versioning = manager;
        EngineState.newVersionCallback = newMapMethodName;
        EngineState.metaDataCallback = metaDataMethodName;
        return 0;
    }

    @Implementation
    protected int getlocalmapversion() {
        return EngineState.currentVersion;
    }

    @Implementation
    protected int[] getlocalmapversionlist() {
        return EngineState.localVersions();
    }

    @Implementation
    protected SKVersionInformation[] getremotemapversionlist() {
        return EngineState.remoteVersions();
    }

    @Implementation
    protected boolean updatemapversion(int urlType) {
        return EngineState.checkVersions();
    }

    @Implementation
    protected int updatemapversionstatus() {
        return EngineState.versionFileStatus;
    }

    /** Makes a listed version's folder and the version current. */
    @Implementation
    protected boolean updatetoversion(int version) {
        if (!EngineState.isListed(version)) {
            return false;
        }
        File folder = folder(version);
        boolean made = folder.isDirectory() || folder.mkdirs();
        if (made) {
            EngineState.currentVersion = version;
        }
        EngineState.download(made);
        return made;
    }

    @Implementation
    protected void deletemapversion(int version) {
        if (!folder(version).exists()) {
            return;
        }
        try (Stream<Path> files = Files.walk(folder(version).toPath())) {
            files.sorted(Comparator.reverseOrder()).forEach(path -> path.toFile().delete());
        } catch (IOException e) {
            throw new IllegalStateException("Version " + version + " cannot be deleted", e);
        }
    }

    /** Writes the metadata of a listed version into its folder and reports it. */
    @Implementation
    protected boolean downloadmetadata(int version) {
        if (!EngineState.isListed(version)) {
            return false;
        }
        File folder = folder(version);
        folder.mkdirs();
        try (FileWriter writer = new FileWriter(new File(folder, "metadata.txt"))) {
            writer.write("version=" + version + "\n");
        } catch (IOException e) {
            EngineState.download(false);
            return false;
        }
        EngineState.download(true);
        EngineState.call(manager, EngineState.metaDataCallback, ClassParameter.from(int.class, version));
        return true;
    }

    /** 1 when the version's metadata was downloaded, else 0. */
    @Implementation
    protected int metadatastatus(int version) {
        return new File(folder(version), "metadata.txt").isFile() ? 1 : 0;
    }
}
