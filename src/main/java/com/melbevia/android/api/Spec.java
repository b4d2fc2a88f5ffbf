/*
 * Collects the key strings, data set names, service addresses and network settings shared by the
 * API layer. Nested interfaces each gather the field keys of one kind of record, and inheritance
 * adds shared keys: every record interface reaches "id" through Id, the located kinds also get
 * latitude, longitude and address keys through LocationAware, and TrainStationV stacks train keys
 * on top of TrainStation. Order is an array indexed by Order_ASC and Order_DESC. Non-final statics
 * such as Separator, Url.Server and Setting.Is_Gzip_Content hold values shared by the whole
 * process.
 */
package com.melbevia.android.api;

import java.text.SimpleDateFormat;

/**
 * Constants only, never instantiated. Protected members of this final class are reachable only
 * from within the com.melbevia.android.api package.
 */
public final class Spec {
	
	/**
	 * These two values are positions in Order, so Order[Order_DESC] gives "DESC"; the constants
	 * and the array must stay in step.
	 */
	public static final int Order_ASC = 0;
	public static final int Order_DESC = 1;
	
	/**
	 * A new sort direction needs both an entry here and a matching index constant above.
	 */
	public static final String[] Order = {"ASC", "DESC"};
	
    /**
     * Request keys for an object id and for count and start values, used only from within this
     * package.
     */
    protected static final String Field_ObjectId = "objectid";
    protected static final String Field_Count = "count";
    protected static final String Field_Start = "start";
    
    /**
     * Keys for the sort direction and the sort field; the direction text can be taken from Order.
     */
    protected static final String Field_Order = "order";
    protected static final String Field_Order_By = "orderBy";
    
    /**
     * Key for the data set of a request; the strings in Layers are the values that name one.
     */
    protected static final String Field_Layer = "layer";
    
    /**
     * Not final, so assigning a new separator changes it for every later reader in the process.
     */
    public static String Separator = ",";
    
	/**
	 * DateFormat keeps only year, month and day; TimeFormat adds hours on a 24-hour clock,
	 * minutes, seconds and milliseconds. Both use the device's default locale and time zone, since
	 * neither pattern is given another.
	 */
	protected static final class Constants {
		public final static SimpleDateFormat DateFormat = new SimpleDateFormat("yyyy-MM-dd");
		public final static SimpleDateFormat TimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
	}
	
    public static final class Url {
    	
    	/**
    	 * the server name
    	 */
    	public static String Server = "api.busdata.example";
    	
    	/**
    	 * Both addresses are built from Server once, when Url is first initialised, so assigning
    	 * Server afterwards leaves them unchanged.
    	 */
    	public static String Object_Url = "http://" + Server + "/service/object";
    	public static String Api_Url = "http://" + Server + "/service/api";
    }
    
    public static final class Setting {
    	
    	 /**
    	  * "UTF8" is a charset name Java accepts as an alias of UTF-8.
    	  */
    	 public static final String Outgoing_Encoding = "UTF8";
    	 public static final String Server_Encoding = "UTF8";
    	 
    	 public static final int Length_Connection_Timeout = 2000;
    	 
    	 /**
    	  * Not final, so this gzip flag is a process-wide switch that starts off false.
    	  */
    	 public static boolean Is_Gzip_Content = false;
    }
    
    /**
     * Base of the record interfaces, so Spec.BusLine.Id or Spec.BusStation.Id each resolve to the
     * same "id" key.
     */
    public interface Id {
    	public static final String Id = "id";
    }
    
    /**
     * Names of the data sets a request can target; most share a package-style prefix, while the
     * three House names are bare words.
     */
    public interface Layers {
    	
    	public static final String BusStation = "com.melbevia.layer.busstation"; 
        public static final String BusLine = "com.melbevia.layer.busline";
        public static final String BusLine_CityList = "com.melbevia.layer.busline.citylist";
        public static final String TrainStation = "com.melbevia.layer.trainstation";
        public static final String TrainStationV = "com.melbevia.layer.trainstation_v";
        public static final String Train = "com.melbevia.layer.train";
        public static final String Restaurant = "com.melbevia.layer.restaurant";
        public static final String Wifi = "com.melbevia.layer.wifi";
        public static final String House = "House";
        public static final String House_CityList = "House_CityList";
        public static final String House_Data = "House_Data";
    }
    
    /**
     * Extended by BusStation, TrainStation (and through it TrainStationV), Wifi and House, so each
     * of those also answers to Field_Lat, Field_Lng and the address keys.
     */
    public interface LocationAware extends Id {
        
    	public static final String Field_Lat = "lat";
        public static final String Field_Lng = "lng";
        
        public static final String Field_Province = "province";
        public static final String Field_City = "city";
        public static final String Field_District = "district";
        public static final String Field_Address = "address";
    }
    
    public interface BusLine extends Id {
        public static final String Field_City = "city";
        public static final String Field_Name = "name";
        public static final String Field_Description = "description";
        public static final String Field_Seq1 = "seq1";
        public static final String Field_UpdateTime = "updateTime";
    }
    
    /**
     * Holds only id, city and a spelling key, unlike the full BusLine record.
     */
    public interface BusLine_CityList extends Id {
        public static final String Field_City = "city";
        public static final String Field_Spelling = "spelling";
    }
    
    /**
     * Field_BusId and Field_BusName tie a stop to its line; the stop list screen uses them to find
     * the line and shows Field_Seq plus one, so a stored 0 appears as 1.
     */
    public interface BusStation extends LocationAware {
    	
        public static final String Field_BusId = "busId";
        public static final String Field_BusName = "busName";
        public static final String Field_StopName = "stopName";
        public static final String Field_Seq = "seq";
        public static final String Field_Description = "description";
    }
    
    /**
     * Field_Lat1 to Field_Lng2 are separate keys from the lat and lng inherited from
     * LocationAware.
     */
    public interface TrainStation extends LocationAware {
        public static final String Field_TrainId = "trainId";
        public static final String Field_Name = "name";
        public static final String Field_Seq = "seq";
        public static final String Field_ArriveAt = "arriveAt";
        public static final String Field_LeaveAt = "leaveAt";
        public static final String Field_TotalTime = "totalTime";
        public static final String Field_TotalMile = "totalMile";
        public static final String Field_Zuo = "zuo";
        public static final String Field_YingWo = "yingwo";
        public static final String Field_RuanWo = "ruanwo";
        public static final String Field_Deng = "deng";
        public static final String Field_Lat1 = "lat1";
        public static final String Field_Lng1 = "lng1";
        public static final String Field_Lat2 = "lat2";
        public static final String Field_Lng2 = "lng2";
        public static final String Field_CreateTime = "createTime";
        public static final String Field_UpdateTime = "updateTime";
    }
    
    /**
     * The added keys carry a "train" prefix so they do not clash with the station keys of the same
     * meaning, for example trainLeaveAt beside the inherited leaveAt.
     */
    public interface TrainStationV extends TrainStation {
        public static final String Field_TrainNum = "trainNum";
        public static final String Field_TrainName = "trainName";
        public static final String Field_TrainOrigin = "trainOrigin";
        public static final String Field_TrainDest = "trainDest";
        public static final String Field_TrainTotalTime = "trainTotalTime";
        public static final String Field_TrainTotalMile = "trainTotalMile";
        public static final String Field_TrainLeaveAt = "trainLeaveAt";
        public static final String Field_TrainArriveAt = "trainArriveAt";
    }
    
    /**
     * Shares many key strings with TrainStation, but only by repeating them: Train extends Id
     * alone, not TrainStation.
     */
    public interface Train extends Id {
        public static final String Field_TrainNum = "trainNum";
        public static final String Field_Name = "name";
        public static final String Field_Type = "type";
        public static final String Field_Origin = "origin";
        public static final String Field_Dest = "dest";
        public static final String Field_TotalTime = "totalTime";
        public static final String Field_TotalMile = "totalMile";
        public static final String Field_LeaveAt = "leaveAt";
        public static final String Field_ArriveAt = "arriveAt";
        public static final String Field_Zuo = "zuo";
        public static final String Field_YingWo = "yingwo";
        public static final String Field_RuanWo = "ruanwo";
        public static final String Field_Deng = "deng";
        public static final String Field_CreateTime = "createTime";
        public static final String Field_UpdateTime = "updateTime";
    }
    
    public interface Wifi extends LocationAware {
        public static final String Field_Isp = "isp";
        public static final String Field_Name = "name";
        public static final String Field_Type = "type";
        public static final String Field_Description = "description";
        
    }
    
    /**
     * Field_City is declared here again with the same "city" value LocationAware already gives, so
     * either name yields the same key.
     */
    public interface House extends LocationAware {
        
    	public static final String Field_Contact = "contact";
        public static final String Field_Tel = "tel";
        public static final String Field_Photo = "photo";
        public static final String Field_AgentPhoto = "agentPhoto";
        public static final String Field_City = "city";
        
        public static final String Field_District1 = "district1";
        public static final String Field_District3 = "district3";
        public static final String Field_District5 = "district5";
        
        public static final String Field_Link = "link";
        
        public static final String Field_Description1 = "description1";
        public static final String Field_Description2 = "description2";
        
        public static final String Field_IsAgent = "isAgent";
        public static final String Field_RentalType = "rentalType";
        public static final String Field_SubRentalType = "subRentalType";
        
        public static final String Field_HouseType = "houseType";
        public static final String Field_Size = "size";
        public static final String Field_Floor = "floor";
        public static final String Field_TotalFloor = "totalFloor";
        
        public static final String Field_Decoration = "decoration";
        public static final String Field_Equipment = "equipment";
        
        public static final String Field_Price = "price";
        public static final String Field_PriceUnit = "priceUnit";
        public static final String Field_PaymentType = "paymentType";
        
        public static final String Field_CreateTime = "createTime";
        public static final String Field_UpdateTime = "updateTime";
    }
    
    public interface House_CityList extends Id {
        public static final String Field_City = "city";
    }
    
    /**
     * TYPE_ByDay, TYPE_ByWeek and TYPE_ByMonth are int codes 1 to 3, counting from 1 rather than
     * 0.
     */
    public interface House_Data extends Id {
        public static final String Field_Type = "type";
        public static final String Field_City = "city";
        public static final String Field_Date = "date";
        public static final String Field_SaleCount = "saleCount";
        public static final String Field_RentCount = "rentCount";
        public static final String Field_AverageSalePrice = "averageSalePrice";
        public static final String Field_TotalSaleSize = "totalSaleSize";
        public static final String Field_TotalSalePrice = "totalSalePrice";
        
        public static final int TYPE_ByDay = 1;
        public static final int TYPE_ByWeek = 2;
        public static final int TYPE_ByMonth = 3;
    }
 
}
