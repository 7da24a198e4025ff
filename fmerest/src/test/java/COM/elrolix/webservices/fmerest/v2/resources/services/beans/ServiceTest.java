/*
 * Builds a Service bean over a new server service and sets its fields, then checks the register
 * flags and the validation. It also checks that properties are read through to the wrapped
 * service's property accessor.
 */
package COM.elrolix.webservices.fmerest.v2.resources.services.beans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import COM.elrolix.fmeserver.api.FMEServer;
import COM.elrolix.fmeserver.api.IFMEService;
import COM.elrolix.webservices.fmerest.v2.library.validation.Problem;
import COM.elrolix.webservices.fmerest.v2.resources.core.propertyaccessor.beans.PropertyAccessor;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * The Service bean over a server service, and the attributes of its properties.
 */
public class ServiceTest {

    @Test
    public void serviceBeanOverServerService() {
        IFMEService original = FMEServer.createServerSession().createService();
        Service service = Service.create(original);
        service.setName("fmedatadownload");
        // A display name made only of spaces is what the validation below reports as a pattern
        // problem on displayName.
        service.setDisplayName("  ");
        assertTrue(service.getRegisterItemFlags().get("WORKSPACE"));
        assertFalse(service.getRegisterItemFlags().get("TEMPLATE"));

        List<Problem> problems = new ArrayList<>();
        service.validate(problems);
        assertEquals("[displayName: pattern]", problems.toString());

        // The property is set on the original service, not on the bean, so reading it back through
        // getProperties shows that the bean reads the wrapped service.
        original.getPropertyAccessor().setProperty("fmedatadownload_FMEUSERPROPDATA", "ZIP", "true");
        PropertyAccessor.Property zip = service.getProperties().get("fmedatadownload_FMEUSERPROPDATA").get(0);
        assertEquals("true", zip.getValue());

        // An attribute put on the property from one lookup is seen on the next lookup.
        zip.getAttributes().put("unit", "KB");
        assertEquals("KB", service.getProperties().get("fmedatadownload_FMEUSERPROPDATA").get(0).getAttributes().get("unit"));
    }

}
