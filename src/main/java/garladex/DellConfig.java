/*
 * Holds the constants shared by the SNMP callbacks and the plugin manager: OID arrays that the
 * callbacks wrap in OID objects and match by prefix against returned bindings, unit factors, the
 * plugin's property list and its capability set. The event and capability sets are built in static
 * blocks when the class first loads, and GarlaDexMgmt hands the property array and capability
 * object out directly, so every caller shares the same instances. Column OIDs end at the table
 * column, while the First variants append 0 so that an SNMP GETNEXT from them returns the first
 * row. The property list makes address and protocol mandatory, limits the protocol to V1 or V3
 * (the same strings as SnmpV1 and SnmpV3), and marks both passwords write-only and hidden.
 */
package garladex;

import com.intel.dcm.intf.plugin.helpers.EntityProperty;
import com.intel.dcm.intf.plugin.helpers.NodeCapabilities;
import com.intel.dcm.intf.plugin.helpers.NodeCapabilityType;
import com.intel.dcm.intf.plugin.helpers.Option;
import com.intel.dcm.intf.plugin.helpers.OptionType;
import com.intel.dcm.intf.plugin.helpers.PropertyEx;

import java.util.HashSet;

/**
 *Plugin configuration: OIDs, capabilities and supported properties.
 */
public class DellConfig
{
	/** model name **/
	public static final int modelOID []  = {1,3,6,1,4,1,674,10903,200,2,200,100,2,1,7};
	/** firmware version **/
	public static final int firmwareVersionOID []  = {1,3,6,1,4,1,674,10903,200,2,200,100,2,1,5};
	/** Phase voltage **/
	public static final int phaseVoltageOID []  = {1,3,6,1,4,1,674,10903,200,2,200,120,2,1,5};
	/** Phase current **/
	public static final int phaseCurrentOID [] = {1,3,6,1,4,1,674,10903,200,2,200,120,2,1,4};
	/** total power **/
	public static final int totalPowerOID []   = {1,3,6,1,4,1,674,10903,200,2,200,110,2,1,3};
    /** phase number */
    public static final int phaseNumberOID []  = {1,3,6,1,4,1,674,10903,200,2,200,120,1};
    /** phase id */
    public static final int phaseIdOID []  = {1,3,6,1,4,1,674,10903,200,2,200,160,4};
    /** outlet id */
    public static final int outletIdOID []  = {1,3,6,1,4,1,674,10903,200,2,200,160,2};

    /** serial number and interface mac address OIDs **/
    public static final int serialNumber [] = {1,3,6,1,4,1,674,10903,200,2,200,100,2,1,8};
    /**
     * Column of the standard interfaces table holding each interface's hardware address; the two
     * arrays below append the row indexes 1 and 2 to address single instances.
     */
    public static final int IfPhysAddress [] = {1,3,6,1,2,1,2,2,1,6};
    public static final int IfPhysAddress1 [] = {1,3,6,1,2,1,2,2,1,6,1};
    public static final int IfPhysAddress2 [] = {1,3,6,1,2,1,2,2,1,6,2};

    public static final int powerFactorOID [] = {1,3,6,1,4,1,674,10903,200,2,12,1,17};
    /**
     * Same column as phaseVoltageOID with a trailing 0, which sorts before any real row such as
     * .1, so a GETNEXT on it returns the first voltage row.
     */
    public static final int phaseVoltageFirstOID [] = {1,3,6,1,4,1,674,10903,200,2,200,120,2,1,5,0};
    /**
     * Same trailing-0 form for the phase current column.
     */
    public static final int phaseCurrentFirstOID []  = {1,3,6,1,4,1,674,10903,200,2,200,120,2,1,4,0};

    /** outlet number for switch capable PDU **/
    public static final int outletNumberSwitchOID [] = {1,3,6,1,4,1,674,10903,200,2,200,130,1,1};
    /** outlet number for meter capable PDU **/
    public static final int outletNumberMeterOID [] = {1,3,6,1,4,1,674,10903,200,2,200,130,2,1};
    /** outlet meter monitoring capable **/
    public static final int outletMeterOID [] = {1,3,6,1,4,1,674,10903,200,2,200,130,2};
    /** outlet state **/
    public static final int outletStateOID []  = {1,3,6,1,4,1,674,10903,200,2,200,130,1,2,1,4};
    /**Outlet name oid for meter monitoring**/
    public static final int outletNameMeterOID []  = {1,3,6,1,4,1,674,10903,200,2,200,130,2,4,1,3};
    /**Outlet name oid for switch control**/
    public static final int outletNameSwitchOID []  = {1,3,6,1,4,1,674,10903,200,2,200,130,1,2,1,3};
    /** first outlet state oid **/
    public static final int outletStateFirstOID []  = {1,3,6,1,4,1,674,10903,200,2,200,130,1,2,1,4,0};
    /** Outlet current**/
    public static final int outletCurrentOID []  = {1,3,6,1,4,1,674,10903,200,2,200,130,2,2,1,6};
    /** outlet power**/
    public static final int outletPowerOID []   = {1,3,6,1,4,1,674,10903,200,2,200,130,2,2,1,8};
    /** first outlet current **/
    public static final int outletCurrentFirstOID []  = {1,3,6,1,4,1,674,10903,200,2,200,130,2,2,1,6,0};
    /**first outlet power **/
    public static final int outletPowerFirstOID []  = {1,3,6,1,4,1,674,10903,200,2,200,130,2,2,1,8,0};
	/** PDU rating **/
	public static final int pduRating [] = {1,3,6,1,4,1,674,10903,200,2,200,110,4,1,8};
	/** PDU URL **/
	public static final int productURL [] = {1,3,6,1,4,1,674,10903,200,2,100,6};
	/** Instantaneous power unit**/
    public static final int PowerUnitDivisor = 1;
    /** Phase current unit **/
    public static final int phaseLoadUnitDivisor = 10;
    /** Phase voltage unit **/
    public static final int phaseVoltageUnitDivisor = 1;
    /** Outlet power unit **/
    public static final int outletPowerUnitDivisor = 1;
    /** Outlet current unit **/
    public static final int outletLoadUnitDivisor = 1;
    /** Outlet voltage unit **/
    public static final int outletVoltageUnitDivisor = 1;
    /** Max snmp get size **/
    public static final int MAX_SIZE_ON_SNMPGET = 15;
    /** SNMP V1 **/
    public static String SnmpV1 = "V1";
    /** SNMP V3 **/
    public static String SnmpV3 = "V3";


  /**
   * Filled by the first static block; pduCapabilities below is built from it, and isSupportedEvent
   * answers from it.
   */
  public static HashSet<NodeCapabilityType> supportedEvents = new HashSet<NodeCapabilityType>();
  /**
   * Of these five capability constants only power is added to pduCapabilities in this class; the
   * other four are not added here.
   */
  public static NodeCapabilityType power = NodeCapabilityType.INSTANT_POWER;
  public static NodeCapabilityType realTimeMonitoring = NodeCapabilityType.REAL_TIME_MONITORING;
  public static NodeCapabilityType outletControl = NodeCapabilityType.OUTLET_STATE_CONTROL;
  public static NodeCapabilityType outletMonitoring = NodeCapabilityType.OUTLET_STATE_MONITORING;
  public static NodeCapabilityType realTimeOutletMonitoring = NodeCapabilityType.REAL_TIME_OUTLET_MONITORING;
  /**
   * Event types the plugin is able to generate.
   * Each of them is also added as a capability of the PDU.
   */
  static {
    // Eight load and outlet on/off event types; HashSet iteration order is unspecified, so the
    // order they reach pduCapabilities does not follow these lines.
    supportedEvents.add(NodeCapabilityType.PDU_HIGH_LOAD_EVENT);
    supportedEvents.add(NodeCapabilityType.PDU_LOW_LOAD_EVENT);
    supportedEvents.add(NodeCapabilityType.PDU_OVERLOAD_EVENT);
    supportedEvents.add(NodeCapabilityType.PDU_OUTLET_ON_EVENT);
    supportedEvents.add(NodeCapabilityType.PDU_OUTLET_OFF_EVENT);
    supportedEvents.add(NodeCapabilityType.PDU_OUTLET_LOW_LOAD);
    supportedEvents.add(NodeCapabilityType.PDU_OUTLET_HIGH_LOAD);
    supportedEvents.add(NodeCapabilityType.PDU_OUTLET_OVERLOAD);

  }
  /**
   * Its static block runs after the supportedEvents block because Java runs static initializers in
   * source order; placed above it, the loop would see an empty set and only power would be added.
   */
  public static NodeCapabilities pduCapabilities = new NodeCapabilities();
  static {
    for (NodeCapabilityType capType : supportedEvents) {
      pduCapabilities.addCapability(capType);
    }
    // After this block the capability object given to callers holds the eight event types and
    // INSTANT_POWER.
    pduCapabilities.addCapability(power);
  }

    /** enterprise number **/
    	 public static int enterprise = 6;

    	 /** specific trap types handled by the plugin **/
    	 public static final HashSet<Integer> specificTrapTypes = new HashSet<Integer>();
            static{
                     // Eleven distinct trap numbers; as a set, membership ignores the order they
                     // are added in, so 28 after 46 changes nothing and adding a number twice has
                     // no effect.
                     specificTrapTypes.add (14);
                     specificTrapTypes.add (16);
                     specificTrapTypes.add (18);
                     specificTrapTypes.add (20);

            		specificTrapTypes.add (22);
            		specificTrapTypes.add (24);
            		specificTrapTypes.add (45);
            		specificTrapTypes.add (46);
            		specificTrapTypes.add (28);
            		specificTrapTypes.add (26);
            		specificTrapTypes.add (30);

    	 }
      /**
       * Marker for a reading that was not received; GetInstantaneousDataCallback starts total
       * power at this value, so a result without the total power binding reports -1.
       */
      public static final int NO_VALUE = -1;

     /**
    * Node level property definition
    */
       public static PropertyEx [] pduProperties =
      {
          new PropertyEx("SNMP_COMMUNITY_STRING"),
          new PropertyEx("SNMP_USER"),
          new PropertyEx("SNMP_ADDRESS", new Option(OptionType.MANDATORY,"True")),
          new PropertyEx("SNMP_PROTOCOL",new Option(OptionType.MANDATORY,"True"), new Option(OptionType.SELECTION,"V1|V3")),      
          new PropertyEx("SNMP_AUTHENTICATION_PASSWORD",new Option(OptionType.ACCESS_MODE,"WRITE_ONLY"), new Option(OptionType.HIDDEN,"True")),
          new PropertyEx("SNMP_ENCRYPTION_PASSWORD",new Option(OptionType.ACCESS_MODE,"WRITE_ONLY"), new Option(OptionType.HIDDEN,"True")),
          new PropertyEx("SNMP_AUTHENTICATION_PROTOCOL",new Option(OptionType.ACCESS_MODE,"READ_WRITE")),
          new PropertyEx("SNMP_ENCRYPTION_PROTOCOL",new Option(OptionType.ACCESS_MODE,"READ_WRITE")),
          new PropertyEx("PLATFORM_ID",new Option(OptionType.ACCESS_MODE,"WRITE_ONCE"), new Option(OptionType.UNIQUE,"True")),
          new PropertyEx("DEVICE_TYPE",new Option(OptionType.ACCESS_MODE,"READ_ONLY"), new Option(OptionType.DEFAULT,"PDU")),
          new PropertyEx("DEVICE_MODEL",new Option(OptionType.ACCESS_MODE,"READ_ONLY"), new Option(OptionType.DEFAULT,"Unknown")),
          new PropertyEx("REQUESTED_TIMEOUT",new Option(OptionType.ACCESS_MODE,"READ_WRITE"), new Option(OptionType.DEFAULT,"2")),
          new PropertyEx("MGMT_CONSOLE_URL", new Option(OptionType.ACCESS_MODE, "READ_ONLY")),
          new PropertyEx(EntityProperty.NODE_IDRAC_TYPE.toString(), new Option(OptionType.ACCESS_MODE, "READ_ONLY")),
          new PropertyEx(EntityProperty.BLADE_FORM_FACTOR.toString(), new Option(OptionType.ACCESS_MODE, "READ_ONLY")),
          new PropertyEx(EntityProperty.ASSET_TAG.toString(), new Option(OptionType.ACCESS_MODE, "READ_ONLY")),
          new PropertyEx(EntityProperty.MGMT_CONSOLE_URL.toString(), new Option(OptionType.ACCESS_MODE, "READ_ONLY")),
          new PropertyEx(EntityProperty.IDRAC_TAG.toString(), new Option(OptionType.ACCESS_MODE, "READ_ONLY")),
          new PropertyEx(EntityProperty.FIRMWARE_VERSION.toString(), new Option(OptionType.ACCESS_MODE, "READ_ONLY")),
          new PropertyEx(EntityProperty.MGMT_PROCESSOR_TYPE.toString(), new Option(OptionType.ACCESS_MODE, "READ_ONLY")),
          new PropertyEx(EntityProperty.BMC_GUID.toString(), new Option(OptionType.ACCESS_MODE, "READ_ONLY")),
          new PropertyEx(EntityProperty.OUTLET_NUM.toString(), new Option(OptionType.ACCESS_MODE, "READ_ONLY")),
          new PropertyEx(EntityProperty.PDU_RATING.toString(), new Option(OptionType.ACCESS_MODE, "READ_ONLY"))
      };

       /**
        * Answers from supportedEvents only, so INSTANT_POWER, which is in pduCapabilities but is
        * not an event, returns false.
        */
       public static boolean isSupportedEvent(NodeCapabilityType event) {
        return supportedEvents.contains(event);
      }
}
