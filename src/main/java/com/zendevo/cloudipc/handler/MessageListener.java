package com.zendevo.cloudipc.handler;

import android.os.Message;

/**
 * 描述:消息接口
 *
 */
public interface MessageListener {
    
    /**
     * Implementers must define all 488 methods, onMessage1 through onMessage488 with no gaps,
     * because none has a default body. Adding a method here breaks every existing implementer
     * until it adds that method too.
     */
    public void onMessage1(Message msg);
    
    public void onMessage2(Message msg);
    
    public void onMessage3(Message msg);
    
    public void onMessage4(Message msg);
    
    public void onMessage5(Message msg);
    
    public void onMessage6(Message msg);
    
    public void onMessage7(Message msg);
    
    public void onMessage8(Message msg);
    
    public void onMessage9(Message msg);
    
    public void onMessage10(Message msg);
    
    public void onMessage11(Message msg);
    
    public void onMessage12(Message msg);
    
    public void onMessage13(Message msg);
    
    public void onMessage14(Message msg);

    public void onMessage15(Message msg);
    
    public void onMessage16(Message msg);
    
    public void onMessage17(Message msg);

    public void onMessage18(Message msg);
    
    public void onMessage19(Message msg);
    
    public void onMessage20(Message msg);
    
    public void onMessage21(Message msg);
    
    public void onMessage22(Message msg);
    
    public void onMessage23(Message msg);
    
    public void onMessage24(Message msg);
    
    public void onMessage25(Message msg);
    
    public void onMessage26(Message msg);
    
    public void onMessage27(Message msg);
    
    public void onMessage28(Message msg);
    
    public void onMessage29(Message msg);
    
    public void onMessage30(Message msg);
    
    public void onMessage31(Message msg);
    
    public void onMessage32(Message msg);
    
    public void onMessage33(Message msg);
    
    public void onMessage34(Message msg);
    
    public void onMessage35(Message msg);
    
    public void onMessage36(Message msg);
    
    public void onMessage37(Message msg);
    
    public void onMessage38(Message msg);
    
    public void onMessage39(Message msg);
    
    public void onMessage40(Message msg);
    
    public void onMessage41(Message msg);
    
    public void onMessage42(Message msg);
    
    public void onMessage43(Message msg);
    
    public void onMessage44(Message msg);
    
    public void onMessage45(Message msg);
    
    public void onMessage46(Message msg);
    
    public void onMessage47(Message msg);
    
    public void onMessage48(Message msg);
    
    public void onMessage49(Message msg);
    
    public void onMessage50(Message msg);
    
    public void onMessage51(Message msg);
    
    public void onMessage52(Message msg);
    
    public void onMessage53(Message msg);
    public void onMessage54(Message msg);
    public void onMessage55(Message msg);
    public void onMessage56(Message msg);
    public void onMessage57(Message msg);
    public void onMessage58(Message msg);
    public void onMessage59(Message msg);
    public void onMessage60(Message msg);
    public void onMessage61(Message msg);
    public void onMessage62(Message msg);
    public void onMessage63(Message msg);
    public void onMessage64(Message msg);
    public void onMessage65(Message msg);
    public void onMessage66(Message msg);
    public void onMessage67(Message msg);
    public void onMessage68(Message msg);
    public void onMessage69(Message msg);
    public void onMessage70(Message msg);
    public void onMessage71(Message msg);
    public void onMessage72(Message msg);
    public void onMessage73(Message msg);
    public void onMessage74(Message msg);
    public void onMessage75(Message msg);
    public void onMessage76(Message msg);
    public void onMessage77(Message msg);
    public void onMessage78(Message msg);
	public void onMessage79(Message msg);
	public void onMessage80(Message msg);
	public void onMessage81(Message msg);
	public void onMessage82(Message msg);
	public void onMessage83(Message msg);
	public void onMessage84(Message msg);
	public void onMessage85(Message msg);
	public void onMessage86(Message msg);
	public void onMessage87(Message msg);
	public void onMessage88(Message msg);
	public void onMessage89(Message msg);
	public void onMessage90(Message msg);
	public void onMessage91(Message msg);
	public void onMessage92(Message msg);
	public void onMessage93(Message msg);
	public void onMessage94(Message msg);
	public void onMessage95(Message msg);
	public void onMessage96(Message msg);
	public void onMessage97(Message msg);
	public void onMessage98(Message msg);
	public void onMessage99(Message msg);
	public void onMessage100(Message msg);
	public void onMessage101(Message msg);
	public void onMessage102(Message msg);
	public void onMessage103(Message msg);
	public void onMessage104(Message msg);
	public void onMessage105(Message msg);
	public void onMessage106(Message msg);
	public void onMessage107(Message msg);
	public void onMessage108(Message msg);
	public void onMessage109(Message msg);
	public void onMessage110(Message msg);
	public void onMessage111(Message msg);
	public void onMessage112(Message msg);
	public void onMessage113(Message msg);
	public void onMessage114(Message msg);
	public void onMessage115(Message msg);
	public void onMessage116(Message msg);
	public void onMessage117(Message msg);
	public void onMessage118(Message msg);
	public void onMessage119(Message msg);
	public void onMessage120(Message msg);
	public void onMessage121(Message msg);
	public void onMessage122(Message msg);
	public void onMessage123(Message msg);
	public void onMessage124(Message msg);
	public void onMessage125(Message msg);
	public void onMessage126(Message msg);
	public void onMessage127(Message msg);
	public void onMessage128(Message msg);
	public void onMessage129(Message msg);
	public void onMessage130(Message msg);
	public void onMessage131(Message msg);
	public void onMessage132(Message msg);
	public void onMessage133(Message msg);
	public void onMessage134(Message msg);
	public void onMessage135(Message msg);
	public void onMessage136(Message msg);
	public void onMessage137(Message msg);
	public void onMessage138(Message msg);
	public void onMessage139(Message msg);
	public void onMessage140(Message msg);
	public void onMessage141(Message msg);
	public void onMessage142(Message msg);
	public void onMessage143(Message msg);
	public void onMessage144(Message msg);
	public void onMessage145(Message msg);
	public void onMessage146(Message msg);
	public void onMessage147(Message msg);
	public void onMessage148(Message msg);
	public void onMessage149(Message msg);
	public void onMessage150(Message msg);
	public void onMessage151(Message msg);
	public void onMessage152(Message msg);
	public void onMessage153(Message msg);
	public void onMessage154(Message msg);
	public void onMessage155(Message msg);
	public void onMessage156(Message msg);
	public void onMessage157(Message msg);
	public void onMessage158(Message msg);
	public void onMessage159(Message msg);
	public void onMessage160(Message msg);
	public void onMessage161(Message msg);
	public void onMessage162(Message msg);
	public void onMessage163(Message msg);
	public void onMessage164(Message msg);
	public void onMessage165(Message msg);
	public void onMessage166(Message msg);
	public void onMessage167(Message msg);
	public void onMessage168(Message msg);
	public void onMessage169(Message msg);
	public void onMessage170(Message msg);
	public void onMessage171(Message msg);
	public void onMessage172(Message msg);
	public void onMessage173(Message msg);
	public void onMessage174(Message msg);
	public void onMessage175(Message msg);
	public void onMessage176(Message msg);
	public void onMessage177(Message msg);
	public void onMessage178(Message msg);
	public void onMessage179(Message msg);
	public void onMessage180(Message msg);
	public void onMessage181(Message msg);
	public void onMessage182(Message msg);
	public void onMessage183(Message msg);
	public void onMessage184(Message msg);
	public void onMessage185(Message msg);
	public void onMessage186(Message msg);
	public void onMessage187(Message msg);
	public void onMessage188(Message msg);
	public void onMessage189(Message msg);
	public void onMessage190(Message msg);
	public void onMessage191(Message msg);
	public void onMessage192(Message msg);
	public void onMessage193(Message msg);
	public void onMessage194(Message msg);
	public void onMessage195(Message msg);
	public void onMessage196(Message msg);
	public void onMessage197(Message msg);
	public void onMessage198(Message msg);
	public void onMessage199(Message msg);
	public void onMessage200(Message msg);
	public void onMessage201(Message msg);
	public void onMessage202(Message msg);
	public void onMessage203(Message msg);
	public void onMessage204(Message msg);
	public void onMessage205(Message msg);
	public void onMessage206(Message msg);
	public void onMessage207(Message msg);
	public void onMessage208(Message msg);
	public void onMessage209(Message msg);
	public void onMessage210(Message msg);
	public void onMessage211(Message msg);
	public void onMessage212(Message msg);
	public void onMessage213(Message msg);
	public void onMessage214(Message msg);
	public void onMessage215(Message msg);
	public void onMessage216(Message msg);
	public void onMessage217(Message msg);
	public void onMessage218(Message msg);
	public void onMessage219(Message msg);
	public void onMessage220(Message msg);
	public void onMessage221(Message msg);
	public void onMessage222(Message msg);
	public void onMessage223(Message msg);
	public void onMessage224(Message msg);
	public void onMessage225(Message msg);
	public void onMessage226(Message msg);
	public void onMessage227(Message msg);
	public void onMessage228(Message msg);
	public void onMessage229(Message msg);
	public void onMessage230(Message msg);
	public void onMessage231(Message msg);
	public void onMessage232(Message msg);
	public void onMessage233(Message msg);
	public void onMessage234(Message msg);
	public void onMessage235(Message msg);
	public void onMessage236(Message msg);
	public void onMessage237(Message msg);
	public void onMessage238(Message msg);
	public void onMessage239(Message msg);
	public void onMessage240(Message msg);
	public void onMessage241(Message msg);
	public void onMessage242(Message msg);
	public void onMessage243(Message msg);
	public void onMessage244(Message msg);
	public void onMessage245(Message msg);
	public void onMessage246(Message msg);
	public void onMessage247(Message msg);
	public void onMessage248(Message msg);
	public void onMessage249(Message msg);
	public void onMessage250(Message msg);
	public void onMessage251(Message msg);
	public void onMessage252(Message msg);
	public void onMessage253(Message msg);
	public void onMessage254(Message msg);
	public void onMessage255(Message msg);
	public void onMessage256(Message msg);
	public void onMessage257(Message msg);
	public void onMessage258(Message msg);
	public void onMessage259(Message msg);
	public void onMessage260(Message msg);
	public void onMessage261(Message msg);
	public void onMessage262(Message msg);
	public void onMessage263(Message msg);
	public void onMessage264(Message msg);
	public void onMessage265(Message msg);
	public void onMessage266(Message msg);
	public void onMessage267(Message msg);
	public void onMessage268(Message msg);
	public void onMessage269(Message msg);
	public void onMessage270(Message msg);
	public void onMessage271(Message msg);
	public void onMessage272(Message msg);
	public void onMessage273(Message msg);
	public void onMessage274(Message msg);
	public void onMessage275(Message msg);
	public void onMessage276(Message msg);
	public void onMessage277(Message msg);
	public void onMessage278(Message msg);
	public void onMessage279(Message msg);
	public void onMessage280(Message msg);
	public void onMessage281(Message msg);
	public void onMessage282(Message msg);
	public void onMessage283(Message msg);
	public void onMessage284(Message msg);
	public void onMessage285(Message msg);
	public void onMessage286(Message msg);
	public void onMessage287(Message msg);
	public void onMessage288(Message msg);
	public void onMessage289(Message msg);
	public void onMessage290(Message msg);
	public void onMessage291(Message msg);
	public void onMessage292(Message msg);
	public void onMessage293(Message msg);
	public void onMessage294(Message msg);
	public void onMessage295(Message msg);
	public void onMessage296(Message msg);
	public void onMessage297(Message msg);
	public void onMessage298(Message msg);
	public void onMessage299(Message msg);
	public void onMessage300(Message msg);
	public void onMessage301(Message msg);
	public void onMessage302(Message msg);
	public void onMessage303(Message msg);
	public void onMessage304(Message msg);
	public void onMessage305(Message msg);
	public void onMessage306(Message msg);
	public void onMessage307(Message msg);
	public void onMessage308(Message msg);
	public void onMessage309(Message msg);
	public void onMessage310(Message msg);
	public void onMessage311(Message msg);
	public void onMessage312(Message msg);
	public void onMessage313(Message msg);
	public void onMessage314(Message msg);
	public void onMessage315(Message msg);
	public void onMessage316(Message msg);
	public void onMessage317(Message msg);
	public void onMessage318(Message msg);
	public void onMessage319(Message msg);
	public void onMessage320(Message msg);
	public void onMessage321(Message msg);
	public void onMessage322(Message msg);
	public void onMessage323(Message msg);
	public void onMessage324(Message msg);
	public void onMessage325(Message msg);
	public void onMessage326(Message msg);
	public void onMessage327(Message msg);
	public void onMessage328(Message msg);
	public void onMessage329(Message msg);
	public void onMessage330(Message msg);
	public void onMessage331(Message msg);
	public void onMessage332(Message msg);
	public void onMessage333(Message msg);
	public void onMessage334(Message msg);
	public void onMessage335(Message msg);
	public void onMessage336(Message msg);
	public void onMessage337(Message msg);
	public void onMessage338(Message msg);
	public void onMessage339(Message msg);
	public void onMessage340(Message msg);
	public void onMessage341(Message msg);
	public void onMessage342(Message msg);
	public void onMessage343(Message msg);
	public void onMessage344(Message msg);
	public void onMessage345(Message msg);
	public void onMessage346(Message msg);
	public void onMessage347(Message msg);
	public void onMessage348(Message msg);
	public void onMessage349(Message msg);
	public void onMessage350(Message msg);
	public void onMessage351(Message msg);
	public void onMessage352(Message msg);
	public void onMessage353(Message msg);
	public void onMessage354(Message msg);
	public void onMessage355(Message msg);
	public void onMessage356(Message msg);
	public void onMessage357(Message msg);
	public void onMessage358(Message msg);
	public void onMessage359(Message msg);
	public void onMessage360(Message msg);
	public void onMessage361(Message msg);
	public void onMessage362(Message msg);
	public void onMessage363(Message msg);
	public void onMessage364(Message msg);
	public void onMessage365(Message msg);
	public void onMessage366(Message msg);
	public void onMessage367(Message msg);
	public void onMessage368(Message msg);
	public void onMessage369(Message msg);
	public void onMessage370(Message msg);
	public void onMessage371(Message msg);
	public void onMessage372(Message msg);
	public void onMessage373(Message msg);
	public void onMessage374(Message msg);
	public void onMessage375(Message msg);
	public void onMessage376(Message msg);
	public void onMessage377(Message msg);
	public void onMessage378(Message msg);
	public void onMessage379(Message msg);
	public void onMessage380(Message msg);
	public void onMessage381(Message msg);
	public void onMessage382(Message msg);
	public void onMessage383(Message msg);
	public void onMessage384(Message msg);
	public void onMessage385(Message msg);
	public void onMessage386(Message msg);
	public void onMessage387(Message msg);
	public void onMessage388(Message msg);
	public void onMessage389(Message msg);
	public void onMessage390(Message msg);
	public void onMessage391(Message msg);
	public void onMessage392(Message msg);
	public void onMessage393(Message msg);
	public void onMessage394(Message msg);
	public void onMessage395(Message msg);
	public void onMessage396(Message msg);
	public void onMessage397(Message msg);
	public void onMessage398(Message msg);
	public void onMessage399(Message msg);
	public void onMessage400(Message msg);
	public void onMessage401(Message msg);
	public void onMessage402(Message msg);
	public void onMessage403(Message msg);
	public void onMessage404(Message msg);
	public void onMessage405(Message msg);
	public void onMessage406(Message msg);
	public void onMessage407(Message msg);
	public void onMessage408(Message msg);
	public void onMessage409(Message msg);
	public void onMessage410(Message msg);
	public void onMessage411(Message msg);
	public void onMessage412(Message msg);
	public void onMessage413(Message msg);
	public void onMessage414(Message msg);
	public void onMessage415(Message msg);
	public void onMessage416(Message msg);
	public void onMessage417(Message msg);
	public void onMessage418(Message msg);
	public void onMessage419(Message msg);
	public void onMessage420(Message msg);
	public void onMessage421(Message msg);
	public void onMessage422(Message msg);
	public void onMessage423(Message msg);
	public void onMessage424(Message msg);
	public void onMessage425(Message msg);
	public void onMessage426(Message msg);
	public void onMessage427(Message msg);
	public void onMessage428(Message msg);
	public void onMessage429(Message msg);
	public void onMessage430(Message msg);
	public void onMessage431(Message msg);
	public void onMessage432(Message msg);
	public void onMessage433(Message msg);
	public void onMessage434(Message msg);
	public void onMessage435(Message msg);
	public void onMessage436(Message msg);
	public void onMessage437(Message msg);
	public void onMessage438(Message msg);
	public void onMessage439(Message msg);
	public void onMessage440(Message msg);
	public void onMessage441(Message msg);
	public void onMessage442(Message msg);
	public void onMessage443(Message msg);
	public void onMessage444(Message msg);
	public void onMessage445(Message msg);
	public void onMessage446(Message msg);
	public void onMessage447(Message msg);
	public void onMessage448(Message msg);
	public void onMessage449(Message msg);
	public void onMessage450(Message msg);
	public void onMessage451(Message msg);
	public void onMessage452(Message msg);
	public void onMessage453(Message msg);
	public void onMessage454(Message msg);
	public void onMessage455(Message msg);
	public void onMessage456(Message msg);
	public void onMessage457(Message msg);
	public void onMessage458(Message msg);
	public void onMessage459(Message msg);
	public void onMessage460(Message msg);
	public void onMessage461(Message msg);
	public void onMessage462(Message msg);
	public void onMessage463(Message msg);
	public void onMessage464(Message msg);
	public void onMessage465(Message msg);
	public void onMessage466(Message msg);
	public void onMessage467(Message msg);
	public void onMessage468(Message msg);
	public void onMessage469(Message msg);
	public void onMessage470(Message msg);
	public void onMessage471(Message msg);
	public void onMessage472(Message msg);
	public void onMessage473(Message msg);
	public void onMessage474(Message msg);
	public void onMessage475(Message msg);
	public void onMessage476(Message msg);
	public void onMessage477(Message msg);
	public void onMessage478(Message msg);
	public void onMessage479(Message msg);
	public void onMessage480(Message msg);
	public void onMessage481(Message msg);
	public void onMessage482(Message msg);
	public void onMessage483(Message msg);
	public void onMessage484(Message msg);
	public void onMessage485(Message msg);
	public void onMessage486(Message msg);
	public void onMessage487(Message msg);
	public void onMessage488(Message msg);
}
