package COM.elrolix.webservices.fmerest.v3.resources.repositories.beans.workspace.pubparam;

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

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * <p>
 * A View for an JAXB-style option parameter object, derived from IFMEParameter.  It is capable of
 * being marshaled into compliant human or machine JSON or XML
 */
@Marshal
@ApiModel(
	value = "Options Parameter"
)
public class OptionsParameter extends BasicParameter
{
	/**
	 * An interface that all options must implement
	 */
	@Marshal(name = "option")
	@ApiModel(
			value = "Option",
			description = "One of the available options",
			subTypes = {Option.class, OptionSet.class, ActiveOption.class}
	)
	public static interface IOption
	{
		/**
		 * Returns the text users will see for the option (human)
		 * 
		 * @return
		 *      The caption of the option (XML entity)
		 */
		@ApiModelProperty(
				value = "The display text of the option",
				required = true 
		)
		String getCaption();
		
		// True when the option's machine value is in the enabled set. OptionSet requires all of
		// its values to be there.
		public boolean belongsTo(Set<? extends CharSequence> vsEnabledParams);
	}
	
	/**
	 * <p>
	 * A class to represent a basic single option.
	 */
	@Marshal
	@ApiModel(
			value = "Basic key/value Option",
			parent = IOption.class
	)
	public static class Option implements IOption
	{
		private final String caption_;
		private final String value_;
		
		/**
		 * Option constructor
		 * 
		 * @param sVal
		 *      The value of the option
		 * @param sCap
		 *      The caption to display to users
		 */
		public Option(String sVal, String sCap)
		{
			caption_ = sCap;
			value_ = sVal;
		}
		
		/**
		 * Option constructor - using the default value assignment (caption used for both)
		 * @param sOpt
		 *      The value / caption common value
		 */
		public Option(String sOpt)
		{
			value_ = sOpt;
			caption_ = sOpt;
		}
		
		/**
		 * Returns the text users will see for the option (human)
		 * 
		 * @return
		 *      The caption of the option (XML entity)
		 */
		@Override
		public String getCaption()
		{
			return caption_;
		}
		
		/**
		 * Returns the value which represents the option (machine)
		 * 
		 * @return
		 *      The value of the option (XML entity)
		 */
		@ApiModelProperty(
				value = "The programmatic value for the option",
				required = true 
		)
		public String getValue()
		{
			return value_;
		}
		
		/**
		 * Returns whether the given set contains the machine value
		 * 
		 * @param vsEnabledParams
		 *      The list of enabled parameters
		 *      
		 * @return
		 * 		Whether or not the value is in the set
		 */
		@Override
		public boolean belongsTo(Set<? extends CharSequence> vsEnabledParams)
		{
			return vsEnabledParams.contains(value_);
		}
		
		/**
		 * Hashes only the value, matching equals, which ignores the caption.
		 */
		@Override
		public int hashCode()
		{
			final int prime = 31;
			int result = 1;
			result = prime * result + ((value_ == null) ? 0 : value_.hashCode());
			return result;
		}

		@Override
		public boolean equals(Object obj)
		{
			if (this == obj)
				return true;
			if (obj == null)
				return false;
			if (!(obj instanceof Option))
				return false;
			Option other = (Option) obj;
			if (value_ == null)
			{
				if (other.value_ != null) return false;
			}
			else if (!value_.equals(other.value_)) return false;
			return true;
		}
		
		@Override
		public String toString()
		{
			return value_;
		}
	}
	
	/**
	 * <p>
	 * A class to represent a featured-grouped of options (more than one for a single caption).
	 */
	@Marshal
	@ApiModel(
			value = "Multi-dimensional option-set (feature grouping)",
			parent = IOption.class
	)
	public static class OptionSet implements IOption
	{
		private final String caption_;
		@Hide private final Set<String> values_ = new java.util.LinkedHashSet<String>();
		
		/**
		 * Constructor
		 * 
		 * @param sCaption
		 *      The caption common to the all the options in the set
		 */
		public OptionSet(String sCaption)
		{
			caption_ = sCaption;
		}
		
		/**
		 * Constructor taking the initial values of the set
		 * 
		 * @param vsValues
		 * 
		 * @param sCaption
		 */
		public OptionSet(Collection<? extends CharSequence> vsValues, String sCaption)
		{
			caption_ = sCaption;
			for (CharSequence cs : vsValues)
				values_.add(cs.toString());
		}
		
		/**
		 * Automatic migration constructor.  Used to convert basic options into sets of based on context
		 * 
		 * @param sCaption
		 * 
		 * @param opt
		 */
		public OptionSet(String sCaption, Option opt)
		{
			caption_ = sCaption;
			// The caption comes from the argument, and only the option's value is carried over.
			values_.add(opt.value_);
		}
		
		/**
		 * Adds other values to the OptionSet
		 */
		public void add(Collection<? extends CharSequence> vsValues)
		{
			for (CharSequence cs : vsValues)
				values_.add(cs.toString());
		}
		
		/**
		 * Adds another value to the OptionSet
		 */
		public void add(String sValue)
		{
			values_.add(sValue);
		}
		
		@Override
		public String getCaption()
		{
			return caption_;
		}
		
		/**
		 * Returns the values which represents the option-group (machine)
		 * 
		 * @return
		 *      The values of the option (XML entity)
		 */
		@ApiModelProperty(
				value = "The programmatic set of values for the option (feature grouping)",
				required = true 
		)
		@Wrapped(child = "item", dialect = SyntaxDialect.CollectionWrapped)
		public Collection<? extends CharSequence> getValue()
		{
			return values_;
		}
		
		/**
		 * Returns whether the given set contains all of the machine values
		 * 
		 * @param vsEnabledParams
		 *      The list of enabled parameters
		 *      
		 * @return
		 * 		Whether or not all values are in the set
		 */
		@Override
		public boolean belongsTo(Set<? extends CharSequence> vsEnabledParams)
		{
			return vsEnabledParams.containsAll(values_);
		}
		
		/**
		 * The caption is ignored, so two sets with the same values are equal whatever their order
		 * or caption.
		 */
		@Override
		public boolean equals(Object o)
		{
			if (this == o) return true;
			if (o == null || getClass() != o.getClass()) return false;

			OptionSet optionSet = (OptionSet) o;
			if (!values_.equals(optionSet.values_)) return false;

			return true;
		}

		@Override
		public int hashCode()
		{
			return values_.hashCode();
		}
		
		@Override
		public String toString()
		{
			return caption_ + " -> " + values_.toString();
		}
	}
	
	/**
	 * <p>
	 * A class to represent an active option, which specifies a list of parameters to disable
	 */
	@Marshal
	@ApiModel(
			value = "A key/value option that can optionally disable other parameters",
			parent = IOption.class
	)
	public static class ActiveOption implements IOption
	{
		private final String caption_;
		private final String value_;
		@Hide private final Set<String> disabledParams_ = new java.util.LinkedHashSet<String>();
		
		/**
		 * Option constructor
		 * 
		 * @param sOpt
		 *      Comma-separated caption, value and parameters to disable
		 */
		public ActiveOption(String sOpt)
		{
			// Expects "caption,value,disabled1,disabled2,...", so "Yes,Y,A,B" gives caption "Yes",
			// value "Y" and disabled {A, B}. Only the caption is decoded. String.split drops
			// trailing empty strings, so "NO,NO," gives no disabled parameters. Input with fewer
			// than two parts gives an empty caption and value.
			String[] optParts = sOpt.split(",");
			if (optParts.length >= 2)
			{
				caption_ = FMEParsableTextUtil.FMEParsableTextDecode(optParts[0]);
				value_ = optParts[1];
				for (int i = 2; i < optParts.length; i++)
				{
					disabledParams_.add(optParts[i]);
				}
			}
			else
			{
				caption_ = "";
				value_ = "";
			}
		}
		
		/**
		 * Returns the text users will see for the option (human)
		 * 
		 * @return
		 *      The caption of the option (XML entity)
		 */
		@Override
		public String getCaption()
		{
			return caption_;
		}
		
		/**
		 * Returns the value which represents the option (machine)
		 * 
		 * @return
		 *      The value of the option (XML entity)
		 */
		@ApiModelProperty(
				value = "The programmatic value for the option",
				required = true 
		)
		public String getValue()
		{
			return value_;
		}
		
		/**
		 * Returns the parameters to disable for the option
		 * 
		 * @return
		 *      The disabled parameters of the option (XML entity)
		 */
		@ApiModelProperty(
				value = "The parameters to disable for the option",
				required = true 
		)
		@Wrapped(child = "parameter", dialect = SyntaxDialect.CollectionWrapped)
		public Collection<? extends CharSequence> getDisabledParameters()
		{
			return disabledParams_;
		}
		
		/**
		 * Returns whether the given set contains the machine value
		 * 
		 * @param vsEnabledParams
		 *      The list of enabled parameters
		 *      
		 * @return
		 * 		Whether or not the value is in the set
		 */
		@Override
		public boolean belongsTo(Set<? extends CharSequence> vsEnabledParams)
		{
			return vsEnabledParams.contains(value_);
		}
		
		@Override
		public int hashCode()
		{
			final int prime = 31;
			int result = 1;
			// Combines the value, caption and disabled parameters, the same fields equals
			// compares.
			result = prime * result + ((value_ == null) ? 0 : value_.hashCode()) + caption_.hashCode() + disabledParams_.hashCode();
			return result;
		}

		@Override
		public boolean equals(Object obj)
		{
			if (this == obj)
				return true;
			if (obj == null)
				return false;
			if (!(obj instanceof ActiveOption))
				return false;
			ActiveOption other = (ActiveOption) obj;
			if (value_ == null)
			{
				if (other.value_ != null) return false;
			}
			else
			{
				if (!value_.equals(other.value_)) return false;
				if (!caption_.equals(other.caption_)) return false;
				if (!disabledParams_.equals(other.disabledParams_)) return false;
			}
			return true;
		}
		
		@Override
		public String toString()
		{
			return caption_ + " -> " + value_ + ", disabled parameters: " + disabledParams_.toString();
		}
	}
	
	protected OptionsParameter(IFMEParameter original, ParameterFactory.Types type)
	{
		super(original, type);
	}

	/**
	 * Filled on the first getListOptions call and reused afterwards. Later changes to the original
	 * options list are not picked up.
	 */
	private Collection<IOption> listoptscache_;
	
	@Override
	@ApiModelProperty(
			value = "Single-select option published parameter type",
			required = true,
	        allowableValues = @ApiAllowableValues(
	               list = {"CHOICE", "CHOICE_OR_TEXT", "FLOAT_OR_CHOICE", "INT_OR_CHOICE", "STRING_OR_CHOICE",
	            		   "LOOKUP_CHOICE", "CHECKBOX", "ACTIVECHOICE_LOOKUP", "ACTIVEGROUP", "ACTIVEDISCLOSUREGROUP"}
	        )
    )
	public ParameterFactory.Types getType()
	{
		return super.getType();
	}

	/**
	 * Options are built from the original options list according to the parameter type. A null
	 * list yields an empty collection.
	 */
	@ApiModelProperty(
			value = "The list of values supported by this published parameter",
			required = true, 
			dataType = Option.class
    )
	public Collection<IOption> getListOptions()
	{
		if (listoptscache_ == null)
		{
			List<String> list = original.getOptionsList();
			if (list != null)
			{
				switch (type)
				{
					case LOOKUP_LISTBOX:
					case LOOKUP_CHOICE: // fall-through
						Map<String, IOption> opts = new java.util.LinkedHashMap<String, IOption>();
						// Entries alternate caption and encoded value. For example,
						// ["A","1","B","2"] gives two options, so an odd length cannot be paired.
						if ((list.size() % 2) != 0)
							throw new IllegalArgumentException("Malformed LOOKUP_CHOICE parameter in FMEParameter.getOptionsList()");
						boolean bFeatureGroupingEnabled = false;
						for (int c = 0; c < list.size(); c += 2)
						{
							String sCaption = FMEParsableTextUtil.FMEParsableTextDecode(list.get(c+0));
							// The decoded value may hold several quote-delimited values. More than
							// one value turns the caption into an OptionSet.
							Collection<CharSequence> vsValues = QuoteDelimitedFormat.decodeList(FMEParsableTextUtil.FMEParsableTextDecode(list.get(c+1)));
							// A repeated caption merges its values into one OptionSet rather than
							// adding a second option.
							if (opts.containsKey(sCaption))
							{
								IOption opt = opts.get(sCaption);
								if (opt instanceof Option)
								{
									// turn the basic option into an option set feature
									OptionSet optset = new OptionSet(sCaption, (Option)opt);
									opts.put(sCaption, optset);
									optset.add(vsValues);
									bFeatureGroupingEnabled = true;
								}
								else if (opt instanceof OptionSet)
								{
									((OptionSet)opt).add(vsValues); // merge...
								}
								else
								{	
									throw new ClassCastException(opt.getClass().getName());
								}
							}
							else
							{
								if (vsValues.size() > 1)
								{
									// this is a feature-enabled option
									opts.put(sCaption, new OptionSet(vsValues, sCaption));
									bFeatureGroupingEnabled = true;
								}
								else if (vsValues.isEmpty())
								{
									// we have an option such as: 0="None",1=
									opts.put(sCaption, new Option("", sCaption));
								}
								else // includes single true values
								{	
									opts.put(sCaption, new Option(vsValues.iterator().next().toString(), sCaption));
								}
							}
						}
						// once feature grouping is enabled, every remaining basic option becomes an option set
						if (bFeatureGroupingEnabled)
						{
							// setValue on an entry only replaces a value, so changing entries
							// while iterating the LinkedHashMap is allowed and keeps the order.
							for (Map.Entry<String, IOption> entry : opts.entrySet())
							{
								if (entry.getValue() instanceof Option)
								{
									entry.setValue(new OptionSet(entry.getKey(), (Option)entry.getValue()));
								}
							}
						}
						// values() is a view backed by opts, which stays private to this call.
						listoptscache_ = opts.values();
						break;
					case ACTIVECHOICE_LOOKUP:
						opts = new java.util.LinkedHashMap<String, IOption>();
						for (String optString : list)
						{
							ActiveOption opt = new ActiveOption(optString);
							// Keyed by caption, so a later entry with the same caption replaces
							// the earlier option but keeps its original position.
							opts.put(opt.getCaption(), opt);
						}
						listoptscache_ = opts.values();
						break;
					case ACTIVEGROUP:
					{
						List<IOption> opts2 = new java.util.ArrayList<IOption>();
						Iterator<String> iter = list.iterator();
						if (!list.isEmpty())
						{
							boolean skipFirst = false;
							// a leading numeric entry is not a parameter name and is skipped
							String firstOpt = list.get(0);
							try {
								Integer.parseInt(firstOpt);
								skipFirst = true;
							} catch (NumberFormatException e)
							{
								// first option is an actual option, so we don't need to skip it
							}
							if (skipFirst)
							{
								iter.next();
							}
						}
						String optString = "";
						// Remaining entries are joined with commas and the trailing comma is cut.
						// For example, ["2","A","B"] gives "A,B", so NO disables A and B and YES
						// disables nothing.
						while (iter.hasNext())
						{
							optString += iter.next() + ",";
						}
						String disabledParameters = optString.isEmpty() ? "" : optString.substring(0,optString.length() - 1);
						opts2.add(new ActiveOption("YES,YES"));
						opts2.add(new ActiveOption("NO,NO," + disabledParameters));
						listoptscache_ = opts2;
					}
						break;
					case ACTIVEDISCLOSUREGROUP:
					{
						List<IOption> opts2 = new java.util.ArrayList<IOption>();
						Iterator<String> iter = list.iterator();
						if (!list.isEmpty())
						{
							boolean skipFirst = false;
							String firstOpt = list.get(0);
							// A leading disclosure-state marker is not a parameter name, so it is
							// skipped.
							if (firstOpt.equals("FME_DISCLOSURE_CLOSED") || firstOpt.equals("FME_DISCLOSURE_OPEN"))
							{
								skipFirst = true;
							}
							if (skipFirst)
							{
								iter.next();
							}
						}
						String optString = "";
						while (iter.hasNext())
						{
							optString += iter.next() + ",";
						}
						String disabledParameters = optString.isEmpty() ? "" : optString.substring(0,optString.length() - 1);
						opts2.add(new ActiveOption("YES,YES"));
						opts2.add(new ActiveOption("NO,NO," + disabledParameters));
						listoptscache_ = opts2;
					}
						break;
					default:
						// Each entry serves as both value and caption.
						List<IOption> opts2 = new java.util.ArrayList<IOption>();
						for (String sOpt : list)
						{
							opts2.add(new Option(sOpt));
						}
						listoptscache_ = opts2;
						break;
				}
			}
			else
			{
				listoptscache_ = new java.util.ArrayList<IOption>(0);
			}
		}
		return listoptscache_;
	}
}
