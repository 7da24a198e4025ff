/*
 * Checks how published parameter definitions become REST parameters: option lists parsed from a
 * choice definition, the options of a v3 active group, and text encoding. It then registers a
 * workspace with MODE and DEST and opens a job request on it. A PublishedParametersSet drives that
 * request, and its add, remove and clear change the request's own parameter map.
 */
package COM.elrolix.webservices.fmerest.v2.resources.transformations.beans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import COM.elrolix.fmeserver.api.FMEParameter;
import COM.elrolix.fmeserver.api.FMEServer;
import COM.elrolix.fmeserver.api.IFMEParameter;
import COM.elrolix.fmeserver.api.IFMETransformationRequest;
import COM.elrolix.fmeserver.api.standin.StandInRepositoryManager;
import COM.elrolix.webservices.fmerest.v2.resources.repositories.beans.workspace.pubparam.IParameter;
import COM.elrolix.webservices.fmerest.v2.resources.repositories.beans.workspace.pubparam.OptionsParameter;
import COM.elrolix.webservices.fmerest.v2.resources.repositories.beans.workspace.pubparam.ParameterFactory;
import COM.elrolix.webservices.fmerest.v3.resources.repositories.beans.workspace.pubparam.BasicParameter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

/**
 * Published parameters read from the server's definitions, their values encoded and written
 * through to a job request.
 */
public class PublishedParametersTest {

    /**
     * Options are separated by %, and each splits at the comma into a caption and a value, with
     * <space> in a caption read as a space. The captions come out as Read only, Write and Both.
     */
    private static final IFMEParameter MODE = new FMEParameter("MODE", "LOOKUP_CHOICE", "r", "Mode:", "LOOKUP",
            "Read<space>only,r%Write,w%Both,\"r\" \"w\"", true, false);

    /**
     * Its default, c: out, reappears in encoded form as c:<space>out once DEST is removed from the
     * set below.
     */
    private static final IFMEParameter DEST = new FMEParameter("DEST", "TEXT_ENCODED", "c: out", "Folder:", null,
            null, true, false);

    @Test
    public void optionsFromServerParameters() {
        List<String> captions = new ArrayList<>();
        // Each caption is joined with whether its option belongs to the set holding w. Only Write,
        // whose value is w, gives true.
        for (OptionsParameter.IOption option : ((OptionsParameter) ParameterFactory.createParameter(MODE)).getListOptions())
            captions.add(option.getCaption() + option.belongsTo(Collections.singleton("w")));
        assertEquals(Arrays.asList("Read onlyfalse", "Writetrue", "Bothfalse"), captions);

        // The v3 factory reads an ACTIVEGROUP whose list, 2%A%B, names parameters A and B. The
        // second option, NO, carries them as its disabled parameters.
        BasicParameter group = COM.elrolix.webservices.fmerest.v3.resources.repositories.beans.workspace.pubparam.ParameterFactory
                .createParameter(new FMEParameter("OPTS", "ACTIVEGROUP", "YES", "Options", "LIST", "2%A%B", true, false));
        List<?> options = new ArrayList<>(((COM.elrolix.webservices.fmerest.v3.resources.repositories.beans.workspace.pubparam.OptionsParameter) group).getListOptions());
        assertEquals("NO -> NO, disabled parameters: [A, B]", options.get(1).toString());
        // a basic option is no active option
        assertFalse(options.contains(new COM.elrolix.webservices.fmerest.v3.resources.repositories.beans.workspace.pubparam.OptionsParameter.Option("YES")));
    }

    @Test
    public void valuesWrittenThroughToTheRequest() {
        IParameter dest = ParameterFactory.createParameter(DEST);
        // Encoding turns the space into <space>, and decoding reverses it.
        assertEquals("c:<space>tmp", dest.encode("c: tmp"));
        assertEquals("c: tmp", dest.decode("c:<space>tmp"));

        // Registering the workspace gives the set the MODE and DEST definitions to match request
        // parameters against.
        StandInRepositoryManager.get().putWorkspace("Samples", "pp.fmw", Arrays.asList(MODE, DEST));
        IFMETransformationRequest request = FMEServer.createServerSession().createTransformationRequest("fmejobsubmitter", "Samples", "pp.fmw");
        // EXTRA has no definition in the workspace, so the set reports it as its only orphan.
        request.setPublishedParameter("EXTRA", "1");
        PublishedParametersSet set = PublishedParametersSet.create(request,
                StandInRepositoryManager.get().getWorkspaceNullable("Samples", "pp.fmw"));
        assertEquals(Collections.singleton("EXTRA"), set.orphans());

        // add writes the value, still encoded, straight into the request.
        assertTrue(set.add(set.createPublishedParameter("DEST", "d:<space>in")));
        assertEquals("d:<space>in", request.getPublishedParameter("DEST"));
        // Removing DEST leaves the request holding DEST's default in encoded form, not without the
        // key.
        set.remove(set.createPublishedParameter("DEST"));
        assertEquals("c:<space>out", request.getPublishedParameter("DEST"));
        // clear reaches the request too, and takes the orphan EXTRA with it.
        set.clear();
        assertFalse(request.getPublishedParameters().containsKey("EXTRA"));
    }

}
