package com.newland.device.activity;

import com.base.utils.bluetooth.model.PrintJob;
import com.cmcc.nativepackage.Printer;
import com.newland.device.common.ReceiptPrinter;

class ConnectPrintThread extends Thread {
	
	final PrintActivity activity;
	ConnectPrintThread(PrintActivity activity) {
		this.activity = activity;
	}
	
	public void run() {
		
		String command = null;
		if (activity.printTest) {
			command = "<?xml version='1.0' encoding='GBK'?>" +
					"<p>"+
					"\t<g u='0' b='0' i='0' big='1' a='0' ls='1' ws='0' times='2'/>"+
					"\t<b a='1'>演示运营商样例网点\u0001</b>"+
					"\t<b big='1' a='1'>业 务 受 理 单\u0001</b>"+
					"\t<b big='1'>===========客户资料============\u0001"+
					"品牌：全球通\u0001"+
					"受理时间：2011年09月05日\u0001"+
					"手机号码：13900000000\u0001"+
					"客户姓名/名称：客户姓名2\u0001"+
					"==========业务受理内容==========\u0001"+
					"\u0001"+
					"受理流水：200036140313\u0001"+
					"业务类别：档案修改\u0001"+
					"客户名称：客户姓名2\u0001"+
					"证件类型：身份证\u0001"+
					"证件号码：110101190001010000\u0001"+
					"通信地址：国内居住地址123\u0001"+
					"邮政编码：351112\u0001"+
					"联\t\t系\t\t人：联系人\u0001"+
					"联系电话：\u0001"+
					"档案核实标志：已核实\u0001"+
					"档案修改类型：本机档案修改\u0001"+
					"关联号码信息：13900000000,13900000001\u0001"+
					"担保信息：\u0001"+
					"担保用户：\u0001"+
					"担保证件类型：\u0001"+
					"担保证件号码：\u0001"+
					"担保资料录入：人工输入。\u0001"+
					"客户资料录入：证件信息人工输入。\u0001"+
					"认证方式：免认证\u0001"+
					"==========业务受理确认==========\u0001"+
					"客户声明：1、保证所提供资料属实；2、知悉并同意本单内容及背面所载之协议\u0001"+
					"申请人/代办人(签名或盖章)：\u0001"+
					"\u0001"+
					"日期：\t\t年 月\t\t日\u0001"+
					"\u0001"+
					"营业员（工号）：[张三(县级1)]1000001\u0001"+
					"演示运营商样例网点\u0001"+
					"\u0001"+
					"稽核：\u0001"+
					"\u0001"+
					"保管类型：*长期\u0001"+
					"打印流水：\u0001"+
					"\t</b></p>";
		} else{
			  command = activity.printContent;
		}
		command = command.replace("\u0001", "\r\n");
		activity.printer = new ReceiptPrinter();
		if (activity.printer == null) {
			activity.reportError("找不到符合的API打印");
			return;
		}
		
		// 获取打印任务的内容
		PrintJob printJob = null;
		printJob = activity.parsePrintXml(command);
		if (printJob == null) {
			activity.reportError("打印数据格式不正确");
			return;
		}
		
		if (!activity.loadNativeLibraries()) {
			return;
		}
		int dev_type=0;
		String dev_path="";
		String dev_command="";
		try {
			if(activity.hardwareDevice.getDevice_interf_type().equals("1")){
				//dev_type作为设备类型/dev_path为mac地址去掉:/dev_command为密码
				dev_type=2;
				dev_path=activity.selectedDevice.getAddress().replaceAll(" ", "");
				dev_path=dev_path.replaceAll(":", "");
				dev_command="1234"; 
			}else if(activity.hardwareDevice.getDevice_interf_type().equals("2")){
				dev_type=4;
				dev_path=activity.hardwareDevice.getOpt_deviceId();
			}else if(activity.hardwareDevice.getDevice_interf_type().equals("4")){
				dev_type=3;
			}else if(activity.hardwareDevice.getDevice_interf_type().equals("3")){
				dev_type=1;
				
			}
			if(Printer.openPrinter(dev_type, dev_path, dev_command)!=0){
				activity.reportError("连接设备失败,请尝试外部手动连接！");
				return;
			}
			int init=Printer.initialPrinter();
			if( init!= 0){
				Printer.closePrinter(); 
				activity.reportError("初始化设备失败！");
				return;
			}
		} catch (Exception e1) {
			activity.reportError("连接设备失败！");
			return;
		}

		activity.messageHandler.obtainMessage(27).sendToTarget();
		
		try {
			activity.printer.print(printJob);
			
		} catch (Exception e) {
			activity.reportError("打印失败");
			return;
		}
		activity.notifyPrintStopped();
	}
}
