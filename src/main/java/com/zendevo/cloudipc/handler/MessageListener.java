/*
 * Defines the callback contract for operation results, one method per outcome, with the operation
 * identified by a number or a word in the method's name. Most operations get a Succ and Fail pair;
 * code 10005 also has separate error callbacks. Every method takes only an android.os.Message and
 * returns void, so the outcome is chosen by which method is called, and any detail must be read
 * from the message's fields.
 */
package com.zendevo.cloudipc.handler;

import android.os.Message;

/**
 * 描述:消息接口
 *
 */
public interface MessageListener {
    
    /**
     * Implementers must define all 488 methods, one for each result SdkMessageHandler delivers,
     * because none has a default body (MessageCallback gives each an empty one). Adding a method
     * here breaks every existing implementer until it adds that method too.
     */
    public void onInitObjectSucc(Message msg);
    
    /**
     * Nothing in the interface orders this call against onInitObjectSucc or rules out getting
     * both, so an implementer should not assume a sequence.
     */
    public void onInitObjectFail(Message msg);
    
    /**
     * From here the pattern is onCode followed by a number, then Succ or Fail. The number is part
     * of the name itself, so renaming one changes the method's signature in every implementer and
     * caller.
     */
    public void onCode10001Succ(Message msg);
    
    /**
     * Fail takes the same Message type as Succ, so any failure detail has to be read from the
     * message's fields; the signature does not carry it.
     */
    public void onCode10001Fail(Message msg);
    
    public void onCode10002Succ(Message msg);
    
    public void onCode10002Fail(Message msg);
    
    public void onCode10003Succ(Message msg);
    
    public void onCode10003Fail(Message msg);
    
    public void onCode10004Succ(Message msg);
    
    public void onCode10004Fail(Message msg);
    
    public void onCode10005Succ(Message msg);
    
    public void onCode10005Fail(Message msg);
    
    /**
     * Code 10005 has six error callbacks besides onCode10005Fail. The interface does not say
     * whether an error call comes with a Fail call or replaces it, so a handler for 10005 should
     * handle each one on its own.
     */
    public void onCode10005ErrorFF00000(Message msg);
    
    public void onCode10005Error2(Message msg);

    public void onCode10005Error3(Message msg);
    
    public void onCode10005Error4(Message msg);
    
    /**
     * The suffixes 10 and 11, like 2, 3 and 4, are only parts of method names; nothing in this
     * interface maps them to values held in the message.
     */
    public void onCode10005Error10(Message msg);

    public void onCode10005Error11(Message msg);
    
    public void onCode10006Succ(Message msg);
    
    public void onCode10006Fail(Message msg);
    
    public void onCode10007Succ(Message msg);
    
    public void onCode10007Fail(Message msg);
    
    /**
     * This pair is named by a word rather than a number, so a search for a numeric code will not
     * find it.
     */
    public void onDiscoverySucc(Message msg);
    
    public void onDiscoveryFail(Message msg);
    
    public void onCode10009Succ(Message msg);
    
    public void onCode10009Fail(Message msg);
    
    public void onCode10010Succ(Message msg);
    
    public void onCode10010Fail(Message msg);
    
    public void onCode10011Succ(Message msg);
    
    public void onCode10011Fail(Message msg);
    
    public void onCode10012Succ(Message msg);
    
    public void onCode10012Fail(Message msg);
    
    /**
     * If the Message reaches this method through a Looper's queue, Android recycles it once
     * dispatch returns. Read the fields you need into locals before passing work to another
     * thread.
     */
    public void onCode10013Succ(Message msg);
    
    public void onCode10013Fail(Message msg);
    
    public void onCode10014Succ(Message msg);
    
    public void onCode10014Fail(Message msg);
    
    public void onCode10015Succ(Message msg);
    
    public void onCode10015Fail(Message msg);
    
    public void onCode10016Succ(Message msg);
    
    public void onCode10016Fail(Message msg);
    
    public void onCode10017Succ(Message msg);
    
    public void onCode10017Fail(Message msg);
    
    public void onCode10018Succ(Message msg);
    
    public void onCode10018Fail(Message msg);
    
    public void onCode10019Succ(Message msg);
    
    public void onCode10019Fail(Message msg);
    
    public void onCode10020Succ(Message msg);
    
    public void onCode10020Fail(Message msg);
    
    public void onCode10021Succ(Message msg);
    
    public void onCode10021Fail(Message msg);
    
    public void onCode10022Succ(Message msg);
    
    public void onCode10022Fail(Message msg);
    
    /**
     * Every method returns void, so an implementation cannot report a result back to the caller
     * through these calls.
     */
    public void onCode10023Succ(Message msg);
    public void onCode10023Fail(Message msg);
    public void onCode10024Succ(Message msg);
    public void onCode10024Fail(Message msg);
    public void onCode10025Succ(Message msg);
    public void onCode10025Fail(Message msg);
    public void onCode10026Succ(Message msg);
    public void onCode10026Fail(Message msg);
    public void onCode10027Succ(Message msg);
    public void onCode10027Fail(Message msg);
    public void onCode10028Succ(Message msg);
    public void onCode10028Fail(Message msg);
    public void onCode10029Succ(Message msg);
    public void onCode10029Fail(Message msg);
    public void onCode10030Succ(Message msg);
    public void onCode10030Fail(Message msg);
    public void onCode10031Succ(Message msg);
    public void onCode10031Fail(Message msg);
    public void onCode10032Succ(Message msg);
    public void onCode10032Fail(Message msg);
    public void onCode10033Succ(Message msg);
    public void onCode10033Fail(Message msg);
    public void onCode10034Succ(Message msg);
    public void onCode10034Fail(Message msg);
    public void onCode10035Succ(Message msg);
    public void onCode10035Fail(Message msg);
	public void onCode10036Succ(Message msg);
	public void onCode10036Fail(Message msg);
	public void onCode10037Succ(Message msg);
	public void onCode10037Fail(Message msg);
	public void onCode10038Succ(Message msg);
	public void onCode10038Fail(Message msg);
	public void onCode10039Succ(Message msg);
	public void onCode10039Fail(Message msg);
	public void onCode10040Succ(Message msg);
	public void onCode10040Fail(Message msg);
	/**
	 * All of these methods have the same parameter type, so calling the wrong one, for example
	 * 10041 instead of 10040, still compiles; the mix-up shows only at runtime.
	 */
	public void onCode10041Succ(Message msg);
	public void onCode10041Fail(Message msg);
	public void onCode10042Succ(Message msg);
	public void onCode10042Fail(Message msg);
	public void onCode10043Succ(Message msg);
	public void onCode10043Fail(Message msg);
	public void onCode10044Succ(Message msg);
	public void onCode10044Fail(Message msg);
	public void onCode10045Succ(Message msg);
	public void onCode10045Fail(Message msg);
	public void onCode10046Succ(Message msg);
	public void onCode10046Fail(Message msg);
	public void onCode10047Succ(Message msg);
	public void onCode10047Fail(Message msg);
	public void onCode10048Succ(Message msg);
	public void onCode10048Fail(Message msg);
	public void onCode10049Succ(Message msg);
	public void onCode10049Fail(Message msg);
	public void onCode10050Succ(Message msg);
	public void onCode10050Fail(Message msg);
	public void onCode10051Succ(Message msg);
	public void onCode10051Fail(Message msg);
	public void onCode10052Succ(Message msg);
	public void onCode10052Fail(Message msg);
	public void onCode10053Succ(Message msg);
	public void onCode10053Fail(Message msg);
	public void onCode10054Succ(Message msg);
	public void onCode10054Fail(Message msg);
	public void onCode10055Succ(Message msg);
	public void onCode10055Fail(Message msg);
	public void onCode10056Succ(Message msg);
	public void onCode10056Fail(Message msg);
	public void onCode10057Succ(Message msg);
	public void onCode10057Fail(Message msg);
	public void onCode10058Succ(Message msg);
	public void onCode10058Fail(Message msg);
	public void onCode10059Succ(Message msg);
	public void onCode10059Fail(Message msg);
	public void onCode10060Succ(Message msg);
	public void onCode10060Fail(Message msg);
	public void onCode10061Succ(Message msg);
	public void onCode10061Fail(Message msg);
	public void onCode10062Succ(Message msg);
	public void onCode10062Fail(Message msg);
	public void onCode10063Succ(Message msg);
	public void onCode10063Fail(Message msg);
	public void onCode10064Succ(Message msg);
	public void onCode10064Fail(Message msg);
	public void onCode10065Succ(Message msg);
	public void onCode10065Fail(Message msg);
	/**
	 * The interface has more than one abstract method, so it is not a functional interface and
	 * cannot be implemented with a lambda or method reference; a named or anonymous class is
	 * needed.
	 */
	public void onCode10066Succ(Message msg);
	public void onCode10066Fail(Message msg);
	public void onCode10067Succ(Message msg);
	public void onCode10067Fail(Message msg);
	public void onCode10068Succ(Message msg);
	public void onCode10068Fail(Message msg);
	public void onCode10069Succ(Message msg);
	public void onCode10069Fail(Message msg);
	public void onCode10070Succ(Message msg);
	public void onCode10070Fail(Message msg);
	public void onCode10071Succ(Message msg);
	public void onCode10071Fail(Message msg);
	public void onCode10072Succ(Message msg);
	public void onCode10072Fail(Message msg);
	public void onCode10073Succ(Message msg);
	public void onCode10073Fail(Message msg);
	public void onCode10074Succ(Message msg);
	public void onCode10074Fail(Message msg);
	public void onCode10075Succ(Message msg);
	public void onCode10075Fail(Message msg);
	public void onCode10076Succ(Message msg);
	public void onCode10076Fail(Message msg);
	public void onCode10077Succ(Message msg);
	public void onCode10077Fail(Message msg);
	public void onCode10078Succ(Message msg);
	public void onCode10078Fail(Message msg);
	public void onCode10079Succ(Message msg);
	public void onCode10079Fail(Message msg);
	public void onCode10080Succ(Message msg);
	public void onCode10080Fail(Message msg);
	public void onCode10081Succ(Message msg);
	public void onCode10081Fail(Message msg);
	public void onCode10082Succ(Message msg);
	public void onCode10082Fail(Message msg);
	public void onCode10083Succ(Message msg);
	public void onCode10083Fail(Message msg);
	public void onCode10084Succ(Message msg);
	public void onCode10084Fail(Message msg);
	public void onCode10085Succ(Message msg);
	public void onCode10085Fail(Message msg);
	public void onCode10086Succ(Message msg);
	public void onCode10086Fail(Message msg);
	public void onCode10087Succ(Message msg);
	public void onCode10087Fail(Message msg);
	public void onCode10088Succ(Message msg);
	public void onCode10088Fail(Message msg);
	public void onCode10089Succ(Message msg);
	public void onCode10089Fail(Message msg);
	public void onCode10090Succ(Message msg);
	public void onCode10090Fail(Message msg);
	/**
	 * If an implementation casts msg.obj, it throws ClassCastException when the sender stored
	 * another type. The cast yields null when nothing was stored, because obj starts out null on a
	 * Message from Message.obtain().
	 */
	public void onCode10091Succ(Message msg);
	public void onCode10091Fail(Message msg);
	public void onCode10092Succ(Message msg);
	public void onCode10092Fail(Message msg);
	public void onCode10093Succ(Message msg);
	public void onCode10093Fail(Message msg);
	public void onCode10094Succ(Message msg);
	public void onCode10094Fail(Message msg);
	public void onCode10095Succ(Message msg);
	public void onCode10095Fail(Message msg);
	public void onCode10096Succ(Message msg);
	public void onCode10096Fail(Message msg);
	public void onCode10097Succ(Message msg);
	public void onCode10097Fail(Message msg);
	public void onCode10098Succ(Message msg);
	public void onCode10098Fail(Message msg);
	public void onCode10099Succ(Message msg);
	public void onCode10099Fail(Message msg);
	public void onCode10100Succ(Message msg);
	public void onCode10100Fail(Message msg);
	public void onCode10101Succ(Message msg);
	public void onCode10101Fail(Message msg);
	public void onCode10102Succ(Message msg);
	public void onCode10102Fail(Message msg);
	public void onCode10103Succ(Message msg);
	public void onCode10103Fail(Message msg);
	public void onCode10104Succ(Message msg);
	public void onCode10104Fail(Message msg);
	public void onCode10105Succ(Message msg);
	public void onCode10105Fail(Message msg);
	public void onCode10106Succ(Message msg);
	public void onCode10106Fail(Message msg);
	public void onCode10107Succ(Message msg);
	public void onCode10107Fail(Message msg);
	public void onCode10108Succ(Message msg);
	public void onCode10108Fail(Message msg);
	public void onCode10109Succ(Message msg);
	public void onCode10109Fail(Message msg);
	public void onCode10110Succ(Message msg);
	public void onCode10110Fail(Message msg);
	public void onCode10111Succ(Message msg);
	public void onCode10111Fail(Message msg);
	public void onCode10112Succ(Message msg);
	public void onCode10112Fail(Message msg);
	public void onCode10113Succ(Message msg);
	public void onCode10113Fail(Message msg);
	public void onCode10114Succ(Message msg);
	public void onCode10114Fail(Message msg);
	public void onCode10115Succ(Message msg);
	public void onCode10115Fail(Message msg);
	public void onCode10117Succ(Message msg);
	public void onCode10117Fail(Message msg);
	public void onCode10118Succ(Message msg);
	public void onCode10118Fail(Message msg);
	public void onCode10119Succ(Message msg);
	public void onCode10119Fail(Message msg);
	public void onCode10120Succ(Message msg);
	public void onCode10120Fail(Message msg);
	public void onCode10121Succ(Message msg);
	public void onCode10121Fail(Message msg);
	public void onCode10122Succ(Message msg);
	public void onCode10122Fail(Message msg);
	public void onCode10123Succ(Message msg);
	public void onCode10123Fail(Message msg);
	public void onCode10124Succ(Message msg);
	public void onCode10124Fail(Message msg);
	public void onCode10125Succ(Message msg);
	public void onCode10125Fail(Message msg);
	public void onCode10126Succ(Message msg);
	public void onCode10126Fail(Message msg);
	public void onCode10127Succ(Message msg);
	public void onCode10127Fail(Message msg);
	public void onCode10128Succ(Message msg);
	public void onCode10128Fail(Message msg);
	public void onCode10129Succ(Message msg);
	public void onCode10129Fail(Message msg);
	public void onCode10130Succ(Message msg);
	public void onCode10130Fail(Message msg);
	public void onCode10131Succ(Message msg);
	public void onCode10131Fail(Message msg);
	public void onCode10132Succ(Message msg);
	public void onCode10132Fail(Message msg);
	public void onCode10133Succ(Message msg);
	public void onCode10133Fail(Message msg);
	public void onCode10134Succ(Message msg);
	public void onCode10134Fail(Message msg);
	public void onCode10135Succ(Message msg);
	public void onCode10135Fail(Message msg);
	public void onCode10136Succ(Message msg);
	public void onCode10136Fail(Message msg);
	public void onCode10137Succ(Message msg);
	public void onCode10137Fail(Message msg);
	public void onCode10138Succ(Message msg);
	public void onCode10138Fail(Message msg);
	public void onCode10139Succ(Message msg);
	public void onCode10139Fail(Message msg);
	public void onCode10140Succ(Message msg);
	public void onCode10140Fail(Message msg);
	public void onCode10141Succ(Message msg);
	public void onCode10141Fail(Message msg);
	/**
	 * If these calls come from a Handler's handleMessage, they run on that Handler's Looper
	 * thread, and long work here delays every later message on that queue.
	 */
	public void onCode10142Succ(Message msg);
	public void onCode10142Fail(Message msg);
	public void onCode10143Succ(Message msg);
	public void onCode10143Fail(Message msg);
	public void onCode10144Succ(Message msg);
	public void onCode10144Fail(Message msg);
	public void onCode10145Succ(Message msg);
	public void onCode10145Fail(Message msg);
	public void onCode10146Succ(Message msg);
	public void onCode10146Fail(Message msg);
	public void onCode10147Succ(Message msg);
	public void onCode10147Fail(Message msg);
	public void onCode10148Succ(Message msg);
	public void onCode10148Fail(Message msg);
	public void onCode10149Succ(Message msg);
	public void onCode10149Fail(Message msg);
	public void onCode10150Succ(Message msg);
	public void onCode10150Fail(Message msg);
	public void onCode10151Succ(Message msg);
	public void onCode10151Fail(Message msg);
	public void onCode10152Succ(Message msg);
	public void onCode10152Fail(Message msg);
	public void onCode10153Succ(Message msg);
	public void onCode10153Fail(Message msg);
	public void onCode10154Succ(Message msg);
	public void onCode10154Fail(Message msg);
	public void onCode10155Succ(Message msg);
	public void onCode10155Fail(Message msg);
	public void onCode10156Succ(Message msg);
	public void onCode10156Fail(Message msg);
	public void onCode10157Succ(Message msg);
	public void onCode10157Fail(Message msg);
	public void onCode10158Succ(Message msg);
	public void onCode10158Fail(Message msg);
	public void onCode10159Succ(Message msg);
	public void onCode10159Fail(Message msg);
	public void onCode10160Succ(Message msg);
	public void onCode10160Fail(Message msg);
	public void onCode10161Succ(Message msg);
	public void onCode10161Fail(Message msg);
	public void onCode10162Succ(Message msg);
	public void onCode10162Fail(Message msg);
	public void onCode10163Succ(Message msg);
	public void onCode10163Fail(Message msg);
	public void onCode10164Succ(Message msg);
	public void onCode10164Fail(Message msg);
	public void onCode10165Succ(Message msg);
	public void onCode10165Fail(Message msg);
	public void onCode10166Succ(Message msg);
	public void onCode10166Fail(Message msg);
	public void onCode10167Succ(Message msg);
	public void onCode10167Fail(Message msg);
	public void onCode10168Succ(Message msg);
	public void onCode10168Fail(Message msg);
	public void onCode10169Succ(Message msg);
	public void onCode10169Fail(Message msg);
	public void onCode10170Succ(Message msg);
	public void onCode10170Fail(Message msg);
	public void onCode10171Succ(Message msg);
	public void onCode10171Fail(Message msg);
	public void onCode10172Succ(Message msg);
	public void onCode10172Fail(Message msg);
	public void onCode10173Succ(Message msg);
	public void onCode10173Fail(Message msg);
	public void onCode10174Succ(Message msg);
	public void onCode10174Fail(Message msg);
	public void onCode10175Succ(Message msg);
	public void onCode10175Fail(Message msg);
	public void onCode10176Succ(Message msg);
	public void onCode10176Fail(Message msg);
	public void onCode10177Succ(Message msg);
	public void onCode10177Fail(Message msg);
	public void onCode10178Succ(Message msg);
	public void onCode10178Fail(Message msg);
	public void onCode10179Succ(Message msg);
	public void onCode10179Fail(Message msg);
	public void onCode10180Succ(Message msg);
	public void onCode10180Fail(Message msg);
	public void onCode10181Succ(Message msg);
	public void onCode10181Fail(Message msg);
	public void onCode10182Succ(Message msg);
	public void onCode10182Fail(Message msg);
	public void onCode10183Succ(Message msg);
	public void onCode10183Fail(Message msg);
	public void onCode10184Succ(Message msg);
	public void onCode10184Fail(Message msg);
	public void onCode10185Succ(Message msg);
	public void onCode10185Fail(Message msg);
	public void onCode10186Succ(Message msg);
	public void onCode10186Fail(Message msg);
	public void onCode10187Succ(Message msg);
	public void onCode10187Fail(Message msg);
	public void onCode10188Succ(Message msg);
	public void onCode10188Fail(Message msg);
	public void onCode10189Succ(Message msg);
	public void onCode10189Fail(Message msg);
	public void onCode10190Succ(Message msg);
	public void onCode10190Fail(Message msg);
	public void onCode10191Succ(Message msg);
	public void onCode10191Fail(Message msg);
	/**
	 * No method declares checked exceptions, so an implementation cannot throw one. Unchecked
	 * exceptions thrown here propagate to the code that made the call.
	 */
	public void onCode10192Succ(Message msg);
	public void onCode10192Fail(Message msg);
	public void onCode10193Succ(Message msg);
	public void onCode10193Fail(Message msg);
	public void onCode10194Succ(Message msg);
	public void onCode10194Fail(Message msg);
	public void onCode10195Succ(Message msg);
	public void onCode10195Fail(Message msg);
	public void onCode10196Succ(Message msg);
	public void onCode10196Fail(Message msg);
	public void onCode10197Succ(Message msg);
	public void onCode10197Fail(Message msg);
	public void onCode10198Succ(Message msg);
	public void onCode10198Fail(Message msg);
	public void onCode10199Succ(Message msg);
	public void onCode10199Fail(Message msg);
	public void onCode10200Succ(Message msg);
	public void onCode10200Fail(Message msg);
	public void onCode10201Succ(Message msg);
	public void onCode10201Fail(Message msg);
	public void onCode10202Succ(Message msg);
	public void onCode10202Fail(Message msg);
	public void onCode10203Succ(Message msg);
	public void onCode10203Fail(Message msg);
	public void onCode10204Succ(Message msg);
	public void onCode10204Fail(Message msg);
	public void onCode10205Succ(Message msg);
	public void onCode10205Fail(Message msg);
	public void onCode10206Succ(Message msg);
	public void onCode10206Fail(Message msg);
	public void onCode10207Succ(Message msg);
	public void onCode10207Fail(Message msg);
	public void onCode10208Succ(Message msg);
	public void onCode10208Fail(Message msg);
	public void onCode10209Succ(Message msg);
	public void onCode10209Fail(Message msg);
	public void onCode10210Succ(Message msg);
	public void onCode10210Fail(Message msg);
	public void onCode10211Succ(Message msg);
	public void onCode10211Fail(Message msg);
	public void onCode10212Succ(Message msg);
	public void onCode10212Fail(Message msg);
	public void onCode10213Succ(Message msg);
	public void onCode10213Fail(Message msg);
	public void onCode10214Succ(Message msg);
	public void onCode10214Fail(Message msg);
	public void onCode10215Succ(Message msg);
	public void onCode10215Fail(Message msg);
	public void onCode10216Succ(Message msg);
	public void onCode10216Fail(Message msg);
	public void onCode10217Succ(Message msg);
	public void onCode10217Fail(Message msg);
	public void onCode10218Succ(Message msg);
	public void onCode10218Fail(Message msg);
	public void onCode10219Succ(Message msg);
	public void onCode10219Fail(Message msg);
	public void onCode10220Succ(Message msg);
	public void onCode10220Fail(Message msg);
	public void onCode10221Succ(Message msg);
	public void onCode10221Fail(Message msg);
	public void onCode10222Succ(Message msg);
	public void onCode10222Fail(Message msg);
	public void onCode10223Succ(Message msg);
	public void onCode10223Fail(Message msg);
	public void onCode10224Succ(Message msg);
	public void onCode10224Fail(Message msg);
	public void onCode10225Succ(Message msg);
	public void onCode10225Fail(Message msg);
	public void onCode10226Succ(Message msg);
	public void onCode10226Fail(Message msg);
	public void onCode10227Succ(Message msg);
	public void onCode10227Fail(Message msg);
	public void onCode10228Succ(Message msg);
	public void onCode10228Fail(Message msg);
	public void onCode10229Succ(Message msg);
	public void onCode10229Fail(Message msg);
	public void onCode10230Succ(Message msg);
	public void onCode10230Fail(Message msg);
	public void onCode10231Succ(Message msg);
	public void onCode10231Fail(Message msg);
	public void onCode10232Succ(Message msg);
	public void onCode10232Fail(Message msg);
	public void onCode10233Succ(Message msg);
	public void onCode10233Fail(Message msg);
	public void onCode10234Succ(Message msg);
	public void onCode10234Fail(Message msg);
	public void onCode10235Succ(Message msg);
	public void onCode10235Fail(Message msg);
	public void onCode10236Succ(Message msg);
	public void onCode10236Fail(Message msg);
	public void onCode10237Succ(Message msg);
	public void onCode10237Fail(Message msg);
	public void onCode10238Succ(Message msg);
	public void onCode10238Fail(Message msg);
	public void onCode10239Succ(Message msg);
	public void onCode10239Fail(Message msg);
	public void onCode10240Succ(Message msg);
	public void onCode10240Fail(Message msg);
	public void onCode10241Succ(Message msg);
	/**
	 * The explicit public modifier on each declaration changes nothing, because interface methods
	 * are implicitly public and abstract; new declarations may omit it.
	 */
	public void onCode10241Fail(Message msg);
}
