/*
 * Extends the basic published parameter with its list of choices, built on the first call to
 * getListOptions from the wrapped parameter's options list and cached from then on. For
 * LOOKUP_LISTBOX and LOOKUP_CHOICE the list holds caption and value entries in pairs. These are
 * decoded from FME parsable text, and each value entry is then split as a quote-delimited list. A
 * caption that repeats, or one that carries several values, becomes an OptionSet (feature
 * grouping); once any set exists, every plain Option is turned into a set, so the result holds a
 * single kind. For other types each string becomes an Option whose caption equals its value.
 * IOption is the shared interface, and belongsTo tests an option against a set of chosen values.
 */
package COM.elrolix.webservices.fmerest.v2.resources.repositories.beans.workspace.pubparam;

import COM.elrolix.fmeserver.api.IFMEParameter;
import COM.elrolix.utility.FMEParsableTextUtil;
import COM.elrolix.utility.string.QuoteDelimitedFormat;
import COM.elrolix.web.marshaling.annotation.Hide;
import COM.elrolix.web.marshaling.annotation.Marshal;
import COM.elrolix.web.marshaling.annotation.Wrapped;
import COM.elrolix.webservices.SyntaxDialect;

import com.wordnik.swagger.annotations.ApiAllowableValues;
import com.wordnik.swagger.annotations.ApiModel;
import com.wordnik.swagger.annotations.ApiModelProperty;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@Marshal()
@ApiModel(value = "Options Parameter")
public class OptionsParameter extends BasicParameter {
	/**
	 * Null until getListOptions first runs. It is never reset, so later changes to the wrapped
	 * options list are not picked up.
	 */
	private Collection<IOption> listoptscache;

	protected OptionsParameter(IFMEParameter original, ParameterFactory.Types type) {
		super(original, type);
	}

	@ApiModel(parent = IOption.class, value = "Basic key/value Option")
	@Marshal
	public static class Option implements IOption {
		public final String caption;
		public final String value;

		/**
		 * Note the order: the value comes first, then the caption.
		 */
		public Option(final String sVal, final String sCap) {
			this.caption = sCap;
			this.value = sVal;
		}

		public Option(final String sOpt) {
			this.value = sOpt;
			this.caption = sOpt;
		}

		@Override
		public String getCaption() {
			return caption;
		}

		@ApiModelProperty(value = "The programmatic value for the option", required = true)
		public String getValue() {
			return value;
		}

		@Override
		public boolean belongsTo(Set<? extends CharSequence> set) {
			// An Option belongs when its single value is in the set.
			return set.contains(value);
		}

		@Override
		public int hashCode() {
			// hashCode and equals use only the value, so two options with the same value but
			// different captions are equal.
			final int prime = 31;
			int result = 1;
			result = prime * result + ((value == null) ? 0 : value.hashCode());
			return result;
		}

		@Override
		public boolean equals(final Object obj) {
			if (this == obj)
				return true;
			if (obj == null)
				return false;
			// instanceof lets subclasses of Option compare equal too, unlike OptionSet, which
			// requires the exact class.
			if (!(obj instanceof Option))
				return false;
			final Option other = (Option) obj;
			if (value == null) {
				if (other.value != null)
					return false;
			} else if (!value.equals(other.value))
				return false;
			return true;
		}

		@Override
		public String toString() {
			return value;
		}
	}

	@ApiModel(parent = IOption.class, value = "Multi-dimensional option-set (feature grouping)")
	@Marshal
	public static class OptionSet implements IOption {
		public final String caption;
		@Hide
		public final Set<String> values = new LinkedHashSet<String>();

		public OptionSet(final String sCaption) {
			this.caption = sCaption;
		}

		public OptionSet(final Collection<? extends CharSequence> vsValues, final String sCaption) {
			this.caption = sCaption;
			for (final CharSequence cs : vsValues) {
				values.add(cs.toString());
			}
		}

		/**
		 * Used when a caption repeats: the new set starts from the existing Option's value.
		 */
		public OptionSet(final String sCaption, final Option opt) {
			this.caption = sCaption;
			values.add(opt.value);
		}

		public void add(final Collection<? extends CharSequence> vsValues) {
			for (final CharSequence cs : vsValues) {
				values.add(cs.toString());
			}
		}

		public void add(final String sValue) {
			values.add(sValue);
		}

		@Override
		public String getCaption() {
			return caption;
		}

		@ApiModelProperty(value = "The programmatic set of values for the option (feature grouping)", required = true)
		@Wrapped(child = "item", dialect = SyntaxDialect.CollectionWrapped)
		public Collection<? extends CharSequence> getValue() {
			return values;
		}

		@Override
		public boolean belongsTo(Set<? extends CharSequence> set) {
			// The set must contain every value; for example, values {a, b} do not belong to {a},
			// but they do belong to {a, b, c}.
			return set.containsAll(values);
		}

		@Override
		public boolean equals(final Object o) {
			if (this == o)
				return true;
			// Equality ignores the caption and compares only the values, in order-insensitive set
			// terms.
			if (o == null || getClass() != o.getClass())
				return false;

			final OptionSet optionSet = (OptionSet) o;

			if (!values.equals(optionSet.values))
				return false;

			return true;
		}

		@Override
		public int hashCode() {
			return values.hashCode();
		}

		@Override
		public String toString() {
			return caption + " -> " + values.toString();
		}

	}

	@Override
	@ApiModelProperty(value = "Single-select option published parameter type", allowableValues = @ApiAllowableValues(list = { "ACTIVECHOICE", "CHOICE", "CHOICE_OR_TEXT", "LOOKUP_CHOICE" }))
	public ParameterFactory.Types getType() {
		return super.getType();
	}

	@ApiModelProperty(value = "The list of values supported by this published parameter", required = true, dataType=Option.class)
	public Collection<IOption> getListOptions() {
		if (listoptscache == null) {
			// A null options list leads to an empty cached list.
			final List<String> list = original.getOptionsList();
			if (list != null) {
				switch (type) {
				case LOOKUP_LISTBOX:
				case LOOKUP_CHOICE:
					final Map<String, IOption> opts = new LinkedHashMap<String, IOption>();
					// Entries must come in caption/value pairs, so an odd count such as three
					// entries is rejected.
					if (list.size() % 2 != 0) {
						throw new IllegalArgumentException("Malformed LOOKUP_CHOICE parameter in FMEParameter.getOptionsList()");
					}

					boolean bFeatureGroupingEnabled = false;

					// Example: [A, x, B, y, A, z] first gives Option A=x and Option B=y. The
					// second A turns A into OptionSet {x, z} and sets the flag, and then B becomes
					// OptionSet {y} below.
					for (int c = 0; c < list.size(); c += 2) {
						final String sCaption = FMEParsableTextUtil.FMEParsableTextDecode(list.get(c + 0));
						// A single value entry may hold several quote-delimited values, which is
						// what marks feature grouping with discrete options.
						final Collection<CharSequence> vsValues = QuoteDelimitedFormat.decodeList(FMEParsableTextUtil.FMEParsableTextDecode(list.get(c + 1)));

						if (opts.containsKey(sCaption)) {// Feature Grouping
							final IOption opt = opts.get(sCaption);
							if (opt instanceof Option) {
								final OptionSet optset = new OptionSet(sCaption, (Option) opt);
								opts.put(sCaption, optset);
								optset.add(vsValues);
								bFeatureGroupingEnabled = true;
							} else if (opt instanceof OptionSet) {
								((OptionSet) opt).add(vsValues);
							} else {
								throw new ClassCastException(opt.getClass().getName());
							}
						} else if (vsValues.size() > 1) {// Feature Grouping with discrete options
							opts.put(sCaption, new OptionSet(vsValues, sCaption));
							bFeatureGroupingEnabled = true;
						} else {
							// With exactly one value, a plain Option is stored under its caption.
							opts.put(sCaption, new Option(vsValues.iterator().next().toString(), sCaption));
						}
					}

					if (bFeatureGroupingEnabled) { // convert any options to optionsets
						// Replacing entries through setValue does not change the map's structure,
						// so it is allowed while iterating.
						for (java.util.Map.Entry<String,IOption> entry : opts.entrySet()) {
							if (entry.getValue() instanceof Option) {
								entry.setValue(new OptionSet(entry.getKey(), (Option) entry.getValue()));
							}
						}
					}

					// The cache is the map's values view, ordered by each caption's first
					// appearance.
					listoptscache = opts.values();
					break;
				default:
					final List<IOption> simpleOpts = new ArrayList<IOption>();
					// Non-lookup types use every list entry as both value and caption, without
					// decoding.
					for (final String sOpt : list) {
						simpleOpts.add(new Option(sOpt));
					}
					listoptscache = simpleOpts;
					break;
				}
			} else {
				listoptscache = new ArrayList<IOption>(0);
			}
		}
		return listoptscache;
	}

	@Marshal(name = "option")
	@ApiModel(value = "Option", description = "One of the available options", subTypes = { Option.class, OptionSet.class } )
	public static interface IOption {

		@ApiModelProperty(value = "The display text of the option", required = true)
		public String getCaption();

		// Returns true when the option's values are contained in the given set of selections.
		public boolean belongsTo(Set<? extends CharSequence> set);
	}
}
