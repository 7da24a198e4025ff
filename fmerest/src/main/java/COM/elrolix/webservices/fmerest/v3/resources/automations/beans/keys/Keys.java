/*
 * Holds the manualKeys list from a PUT body. It can report whether two keys share a name and can
 * turn the list into server key objects. KeysResource calls the duplicate check before
 * originalManualKeys.
 */
package COM.elrolix.webservices.fmerest.v3.resources.automations.beans.keys;

import COM.elrolix.fmeserver.api.automation.FMEAutomationKey;
import COM.elrolix.fmeserver.api.automation.IFMEAutomationKey;
import COM.elrolix.web.marshaling.annotation.Marshal;

import com.wordnik.swagger.annotations.ApiModelProperty;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

@Marshal(name = "keys")
public class Keys {

    @ApiModelProperty(value = "Manual keys", required = true)
    public List<IKey> manualKeys;

    /**
     * Positions are 1-based and follow list order, so keys a, b, c get positions 1, 2 and 3.
     */
    public List<IFMEAutomationKey> originalManualKeys() {
        // store manual keys & their order in keys list
        List<IFMEAutomationKey> keys = new ArrayList<>();
        int position = 1;

        for (IKey manualKey: manualKeys) {
            keys.add(new FMEAutomationKey(
                    manualKey.getName(),
                    manualKey.getPrompt(),
                    manualKey.getType().toString(),
                    manualKey.getRequired(),
                    manualKey.getDefaultValue(),
                    position,
                    manualKey.asJSON()
            ));
            position++;
        }
        return keys;
    }

    /**
     * Compares the count of all names with the count of distinct names. For names a, b, a that is
     * 3 against 2, so the result is true; an empty list gives 0 against 0 and false. The
     * comparison is case-sensitive, so "A" and "a" both count as distinct.
     */
    public boolean containsDuplicateManualKeys() {
        Set<String> keysSet = manualKeys.stream()
                .map(IKey::getName)
                .collect(Collectors.toSet());
        List<String> keysList = manualKeys.stream()
                .map(IKey::getName)
                .collect(Collectors.toList());
        return keysList.size() > keysSet.size();
    }

}
